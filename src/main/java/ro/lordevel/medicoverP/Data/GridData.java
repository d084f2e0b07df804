/*
 * Holds one grid cell's name, two int image identifiers and a header flag; the three constructors
 * differ only in which of these they set.
 */
package ro.lordevel.medicoverP.Data;

public class GridData {
    int imgResource;
    int imgIcon;
    String name;
    /**
     * Defaults to false, so only the four-argument and the name-only constructors can mark an item
     * as a header.
     */
    boolean isHeader = false;

    public GridData(int imgResource, int imgIcon, String name) {
        this.imgResource = imgResource;
        this.imgIcon = imgIcon;
        this.name = name;
    }

    public GridData(int imgResource, int imgIcon, String name, boolean isHeader) {
        this.imgResource = imgResource;
        this.imgIcon = imgIcon;
        this.name = name;
        this.isHeader = isHeader;
    }

    /**
     * Leaves both image identifiers at 0 and sets isHeader from the argument, so passing false
     * yields a plain item with no images.
     */
    public GridData(String name, boolean isHeader) {
        this.name = name;
        this.isHeader = isHeader;
    }

    public int getImgResource() {
        return imgResource;
    }

    public int getImgIcon() {
        return imgIcon;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setImgIcon(int imgIcon) {
        this.imgIcon = imgIcon;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
