package ru.wellalix.restaurant.adapters;

/**
 * One entry of the app list, filled while the XML is parsed; each String field is null when its
 * attribute or element is absent.
 */
public final class AppItem {

    private String id;

    private String iconName;

    private String name;

    private String description;

    private String url;

    /**
     * Stays 0 unless a numeric rating was parsed; shown on a five-star bar.
     */
    private float rating;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    public void setRating(final float rating) {
        this.rating = rating;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @return the iconName
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * @param iconName
     *            the iconName to set
     */
    public void setIconName(final String iconName) {
        this.iconName = iconName;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the rating
     */
    public float getRating() {
        return rating;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * The url is not included.
     */
    @Override
	public String toString() {
		return "AppItem [id=" + id + ", iconName=" + iconName + ", name=" + name + ", description=" + description + ", rating=" + rating + "]";
	}
}
