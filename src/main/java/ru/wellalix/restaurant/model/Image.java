/*
 * Plain value holder for an image's id, name and timestamp, compared and hashed on all three
 * fields.
 */
package ru.wellalix.restaurant.model;

public final class Image {
	/**
	 * All three fields start as empty strings, but the setters accept null, so equals and hashCode
	 * test each one for null.
	 */
	String id="", name="", timeStamp="";

	/**
	 * Builds an image with only the name set; id and timestamp keep their empty defaults until
	 * they are set.
	 */
	public static Image create(String name) {

		final Image obj=new Image();
		obj.setName(name);
		return obj;

	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id=id;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	public void setName(String name) {
		this.name=name;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp=timeStamp;
	}

	@Override
	public int hashCode() {

		final int prime=31;

		int result=1;

		result=prime*result+((id==null)?0:id.hashCode());

		result=prime*result+((name==null)?0:name.hashCode());

		result=prime*result+((timeStamp==null)?0:timeStamp.hashCode());

		return result;

	}

	@Override
	public boolean equals(final Object other) {

		// Two null fields count as equal, and a null never equals a non-null value, which matches
		// the 0 hash used for null.
		if (this==other)return true;
		if (other==null)return false;
		if (getClass()!=other.getClass())return false;

		final Image o=(Image)other;

		if (id==null) {

			if (o.id!=null) return false;

		}
		else if (!id.equals(o.id)) return false;

		if (name==null) {

			if (o.name!=null) return false;

		}
		else if (!name.equals(o.name)) return false;

		if (timeStamp==null) {

			if (o.timeStamp!=null) return false;

		}
		else if (!timeStamp.equals(o.timeStamp)) return false;

		return true;

	}

	@Override
	public String toString() {
		return "Image [id="+id+", name="+name+", timeStamp="+timeStamp+"]";
	}

}
