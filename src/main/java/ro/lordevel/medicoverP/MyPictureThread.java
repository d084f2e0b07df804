/*
 * A Thread subclass that can also hold an ImageView and a DoctorWho reference. Only the first two
 * constructors set these fields. The other constructors forward to the matching Thread
 * constructors and leave both fields null.
 */
package ro.lordevel.medicoverP;

import android.widget.ImageView;

/**
 * Thread subclass whose run() runs the Runnable given to its constructor, if any.
 */
public class MyPictureThread extends Thread{
	
	ImageView iv;
	DoctorWho doctor;
	
	/**
	 * Uses the Thread constructor without a Runnable, so run() does nothing unless a subclass
	 * overrides it.
	 */
	public MyPictureThread(ImageView iv, DoctorWho doctor)
	{
		this.iv=iv;
		this.doctor=doctor;
	}	
	public MyPictureThread(ImageView iv, DoctorWho doctor, Runnable r)
	{
		super(r);
		this.doctor=doctor;
		this.iv=iv;
	}	
	
	public MyPictureThread(String threadName) {
		super(threadName);
	}
	
	public MyPictureThread(Runnable r, String threadName) {
		super(r, threadName);
	}
	
	public MyPictureThread(ThreadGroup group, Runnable r) {
		super(group, r);
	}
	
	public MyPictureThread(ThreadGroup group, String threadName) {
		super(group, threadName);
	}
	
	public MyPictureThread(ThreadGroup group, Runnable r, String threadName) {
		super(group, r, threadName);
	}
	
	public MyPictureThread(ThreadGroup group, Runnable r, String threadName,
			long stackSize) {
		super(group, r, threadName, stackSize);
	}
	
	@Override
	public void run() {
		super.run();
	}

}
