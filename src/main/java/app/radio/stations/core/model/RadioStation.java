package app.radio.stations.core.model;

/**
 * A radio station as the stations table stores it: its name, the drawable of its icon, its rating
 * (non-zero for a favourite) and the string resource of its stream address.
 */
public class RadioStation {

    public String name;
    public int iconId;
    public int rating;
    public int urlAddressId;

    public RadioStation(String name, int iconId, int rating, int urlAddressId) {
        this.name = name;
        this.iconId = iconId;
        this.rating = rating;
        this.urlAddressId = urlAddressId;
    }
}
