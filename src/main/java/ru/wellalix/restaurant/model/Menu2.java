/*
 * Holds a menu's id, name, title, validity strings and their numeric forms, an item list and a
 * display position, and reports its id and title to the sync layer. Two static helpers split a
 * date-time string on whitespace and turn its date part or its time part into milliseconds using
 * the app's current locale; both return 0 when nothing can be parsed. Equality and hashing cover
 * the two flags, the id, name, timestamp, the begin and end strings and the items, but not title,
 * position or the numeric date and time fields.
 */
package ru.wellalix.restaurant.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;
import ru.wellalix.restaurant.App;

/**
 * Меню
 */
public class Menu2 implements SyncStatusSource {

	public final static Pattern WHITESPACE=Pattern.compile("\\s+");
	/**
	 * Only the leading HH:mm shape is checked and anything may follow, so the later parse, which
	 * needs seconds, decides whether the value is usable.
	 */
	public final static Pattern TIME_PATTERN=Pattern.compile("^[0-9]{2}:[0-9]{2}.*");
	public final static Pattern DATE_PATTERN=Pattern.compile("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}");
	/**
	 * The numeric begin and end values are stored exactly as the setters receive them; nothing in
	 * this class derives them from dtBegin or dtEnd.
	 */
	private long dateBegin, dateEnd;
	private long timeBegin, timeEnd;
	private String dtBegin, dtEnd;
	private String id, timeStamp, name, title;
	private boolean isDefault, active;
	private List items;
	private int position=0;

	// Returns the parsed date plus the given offset, or 0 if no date could be parsed
	public static long parseDate(final String s,final long min) {

		// Null or empty input yields no tokens, so the date stays empty and the result is 0.
		final String[] vals=TextUtils.isEmpty(s)?new String[] {}:WHITESPACE.split(s);

		String date="";

		// A lone token counts only if it is exactly in yyyy.MM.dd form; with two tokens the first
		// is taken unchecked, as in a "yyyy.MM.dd HH:mm:ss" value; three or more tokens give 0.
		if (vals.length==1) {
			date=DATE_PATTERN.matcher(vals[0]).matches()?vals[0]:"";
		}
		else if (vals.length==2) date=vals[0];

		// The formatter keeps the default time zone, so the result is local midnight of that day
		// in milliseconds.
		final SimpleDateFormat dateFormatter=new SimpleDateFormat("yyyy.MM.dd", App.getInstance().getResources().getConfiguration().locale);
		long lDate=0L;

		try {
			if (!TextUtils.isEmpty(date)) lDate=dateFormatter.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The offset is added only to a parsed date, so an unparsable date stays 0 instead of
		// becoming the bare offset.
		return (lDate==0?0:lDate+min);

	}

	public static long parseTime(String s) {

		final String[] vals=TextUtils.isEmpty(s)?new String[] {}:WHITESPACE.split(s);

		String time="";

		if (vals.length==1) {
			// A lone token must start with HH:mm; with two tokens the second one is used, which is
			// the time half of a date-time string.
			time=TIME_PATTERN.matcher(vals[0]).matches()?vals[0]:"";
		}
		else if (vals.length==2) time=vals[1];

		final SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss", App.getInstance().getResources().getConfiguration().locale);
		// Parsing in GMT makes the result the plain offset from midnight: "12:30:00" gives 12.5
		// hours, or 45000000 ms. A value without seconds, such as "12:30", fails to parse, is
		// logged and yields 0.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));

		long lTime=0;

		try {
			if (!TextUtils.isEmpty(time)) lTime=dateFormatter.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return lTime;

	}

	@Override
	public int hashCode() {

		final int prime=31;

		int result=1;

		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result=prime*result+(active?1231:1237);

		result=prime*result+((dtBegin==null)?0:dtBegin.hashCode());

		result=prime*result+((dtEnd==null)?0:dtEnd.hashCode());

		result=prime*result+((id==null)?0:id.hashCode());

		result=prime*result+(isDefault?1231:1237);

		result=prime*result+((items==null)?0:items.hashCode());

		result=prime*result+((name==null)?0:name.hashCode());

		result=prime*result+((timeStamp==null)?0:timeStamp.hashCode());

		return result;

	}

	@Override
	public boolean equals(final Object obj) {

		if (this==obj)return true;

		if (obj==null)return false;

		if (getClass()!=obj.getClass())return false;

		final Menu2 other=(Menu2)obj;

		if (active!=other.active) return false;

		if (dtBegin==null) {

			if (other.dtBegin!=null) return false;

		}
		else if (!dtBegin.equals(other.dtBegin)) return false;

		if (dtEnd==null) {

			if (other.dtEnd!=null) return false;

		}
		else if (!dtEnd.equals(other.dtEnd)) return false;

		if (id==null) {

			if (other.id!=null) return false;

		}
		else if (!id.equals(other.id)) return false;

		if (isDefault!=other.isDefault) return false;

		if (items==null) {

			if (other.items!=null) return false;

		}
		else if (!items.equals(other.items)) return false;

		if (name==null) {

			if (other.name!=null) return false;

		}
		else if (!name.equals(other.name)) return false;

		if (timeStamp==null) {

			if (other.timeStamp!=null) return false;

		}
		else if (!timeStamp.equals(other.timeStamp)) return false;

		return true;

	}

	@Override
	public String toString() {
		return "Menu [active="+active+", dtBegin="+dtBegin+", dtEnd="+dtEnd
				+", id="+id+", isDefault="+isDefault+", name="+name+", timeStamp="
				+timeStamp+", itemsList="+items+"]";
	}

	public void setPosition(int val) {
		this.position=val;
	}

	@Override
	public String getSyncKey() {
		return id;
	}

	public void setDateBegin(long val) {
		this.dateBegin=val;
	}

	public void setTimeStamp(String val) {
		this.timeStamp=val;
	}

	public void setItems(List val) {
		this.items=val;
	}

	public void setActive(boolean val) {
		this.active=val;
	}

	@Override
	public String getSyncValue() {
		return title;
	}

	public void setDateEnd(long val) {
		this.dateEnd=val;
	}

	public void setDtBegin(String val) {
		this.dtBegin=val;;
	}

	public void setDefault(boolean val) {
		this.isDefault=val;;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeBegin(long val) {
		this.timeBegin=val;
	}

	public void setDtEnd(String val) {
		this.dtEnd=val;
	}

	public void setTimeEnd(long val) {
		this.timeEnd=val;
	}

	public void setId(String val) {
		this.id=val;
	}

	public String getId() {
		return this.id;
	}

	public boolean isActive() {
		return this.active;
	}

	public String getDtBegin() {
		return this.dtBegin;
	}

	public void setName(String val) {
		this.name=val;
	}

	public String getDtEnd() {
		return this.dtEnd;
	}

	public void setTitle(String val) {
		this.title=val;
	}

	public boolean isDefault() {
		return this.isDefault;
	}

	public String getName() {
		return this.name;
	}

	public List getItems() {
		return this.items;
	}

	public int getPosition() {
		return this.position;
	}

	public long getDateBegin() {
		return this.dateBegin;
	}

	public long getDateEnd() {
		return this.dateEnd;
	}

	public long getTimeBegin() {
		return this.timeBegin;
	}

	public long getTimeEnd() {
		return this.timeEnd;
	}

}
