/*
 * Reads a list of app entries from an XML stream supplied by an AppListSource and shows each one
 * as a row built entirely in code: an icon, a single-line name, a grey three-line description, a
 * five-star rating bar and a one-pixel divider. The constructor turns screen density into pixel
 * sizes and parses the XML once into items. getView builds a row only when it gets no view to
 * reuse, stores an AppViewHolder as the row's tag, and then fills that holder from the AppItem at
 * the given position. Icons are read from density-specific asset folders each time a row is bound.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AppListAdapter extends BaseAdapter {

    private Context context;
    private List<AppItem> items = new ArrayList<AppItem>();
    private AppListSource source;
    private int iconWidth;
    private int iconHeight;
    private int ratingHeight;
    /**
     * Kept for two uses: scaling the dp sizes and margins to pixels, and choosing the icon asset
     * folder in getView.
     */
    private final float density;

    public AppListAdapter(final Context context, final AppListSource source) {
        super();

        this.context = context;
        this.source = source;

        density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled to pixels and truncated. For example, density 1.5 gives 120x120
        // icons and a 22 px rating bar, and density 2.0 gives 160x160 and 30 px.
        iconWidth = (int) (80f * density);
        iconHeight = (int) (80f * density);
        ratingHeight = (int) (15f * density);

        // loadApps is private and is called only here, so the list is parsed once per adapter and
        // never reloaded.
        loadApps();
    }

    /**
     * Pull-parses the stream. A start tag "app" creates an AppItem from its id, name, icon, url
     * and rating attributes. Text inside a "description" tag becomes that item's description. The
     * end tag "app" appends the item to the list. Parse and I/O errors are printed, and items keep
     * whatever was appended before the failure.
     */
    private void loadApps() {
        XmlPullParser parser;
        InputStream appListStream = null;
        try {
            appListStream = source.openAppList(context);
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(appListStream, "UTF-8");
            int next = parser.getEventType();

            AppItem currentApp = null;
            String tagName = null;

            // Cleared only after the stream has opened and the parser is set up, so a failure to
            // open leaves the list as it was.
            items.clear();

            while (next != XmlPullParser.END_DOCUMENT) {
                switch (next) {
                case XmlPullParser.START_TAG:
                    // The current tag name is remembered so that a later TEXT event knows which
                    // element it belongs to.
                    tagName = parser.getName();
                    if (tagName.equals("app")) {
                        currentApp = new AppItem();
                        currentApp.setId(parser.getAttributeValue("", "id"));
                        currentApp.setName(parser.getAttributeValue("", "name"));
                        currentApp.setIconName(parser.getAttributeValue("", "icon"));
                        currentApp.setUrl(parser.getAttributeValue("", "url"));

                        try {
                            // A rating that is not a number prints the error and leaves the item's
                            // rating at 0.
                            currentApp.setRating(Float.parseFloat(parser.getAttributeValue("", "rating")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("app")) {
                        items.add(currentApp);
                    }
                    // Any end tag resets the name, so whitespace text between elements, such as
                    // after </description>, is not mistaken for a description.
                    tagName = "";
                    break;
                case XmlPullParser.TEXT:
                    if (tagName.equals("description")) {
                        currentApp.setDescription(parser.getText());
                    }
                    break;
                default:
                    break;
                }
                // Advances first and then re-reads the event type, so the loop test sees
                // END_DOCUMENT as soon as it is reached.
                parser.next();
                next = parser.getEventType();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the source stream is closed in every case.
            if (appListStream != null) {
                try {
                    appListStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        for (AppItem app : items) {
            app.toString();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    public AppItem getApp(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;

        // A reused row already has its holder as its tag (set below), so the view tree is not
        // built again.
        if (convertView != null) {
        	holder = (AppViewHolder) convertView.getTag();
        } else {
            RelativeLayout mainLayout = new RelativeLayout(context);
            holder = new AppViewHolder(mainLayout);
            mainLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            ImageView iconView = new ImageView(context);
            holder.icon = iconView;
            // Each child gets its hash code as its id, so that the RelativeLayout rules below can
            // point at it by that same value.
            iconView.setId(iconView.hashCode());
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            params.setMargins((int) (10f * density), (int) (10f * density), (int) (10f * density), (int) (10f * density));
            iconView.setLayoutParams(params);

            mainLayout.addView(iconView);

            RelativeLayout labelsLayout = new RelativeLayout(context);
            labelsLayout.setId(labelsLayout.hashCode());
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label block sits to the right of the icon and is centred vertically against the
            // row.
            params.addRule(RelativeLayout.RIGHT_OF, iconView.hashCode());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            labelsLayout.setLayoutParams(params);

            // Name
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView tempView = new TextView(context);
            tempView.setId(tempView.hashCode());
            tempView.setSingleLine();
            tempView.setLayoutParams(params);
            labelsLayout.addView(tempView);

            holder.nameView = tempView;

            // Description
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The params are created before tempView is replaced, so BELOW still refers to the
            // name view's id.
            params.addRule(RelativeLayout.BELOW, tempView.hashCode());
            tempView = new TextView(context);
            tempView.setId(tempView.hashCode());
            // Minimum and maximum lines are both 3, so every description takes the same height and
            // all rows line up.
            tempView.setMaxLines(3);
            tempView.setMinLines(3);
            tempView.setTextColor(Color.parseColor("#a8a8a8"));
            tempView.setLayoutParams(params);
            labelsLayout.addView(tempView);

            holder.descriptionView = tempView;

            // Rating
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ratingHeight);
            // tempView now holds the description view, so the rating bar is placed under the
            // description.
            params.addRule(RelativeLayout.BELOW, tempView.hashCode());
            RatingBar tempRating = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
            tempRating.setLayoutParams(params);
            // Both max and star count are 5, so an XML rating of 3.5 fills three and a half of the
            // five stars.
            tempRating.setMax(5);
            tempRating.setNumStars(5);
            labelsLayout.addView(tempRating);

            holder.ratingBar = tempRating;

            mainLayout.addView(labelsLayout);

            View delimiterView = new View(context);
            // A one-pixel line under the labels, aligned to their left edge, so it does not run
            // under the icon.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.BELOW, labelsLayout.hashCode());
            params.addRule(RelativeLayout.ALIGN_LEFT, labelsLayout.hashCode());
            params.setMargins(0, (int) (10f * density), 0, 0);
            delimiterView.setLayoutParams(params);
            delimiterView.setBackgroundColor(Color.parseColor("#a8a8a8"));

            mainLayout.addView(delimiterView);

            // The holder is stored as the tag so that a later call with this view as convertView
            // can reuse it.
            mainLayout.setTag(holder);
            holder = (AppViewHolder) mainLayout.getTag();
        }

        AppItem item = getApp(position);

        // Each band of density picks one folder. For example, 0.75 picks ldpi, 1.5 picks hdpi,
        // 2.625 picks xhdpi and 3.0 picks xxhdpi.
        if (holder.icon != null && !TextUtils.isEmpty(item.getIconName())) {
        	Bitmap bmp = null;
            InputStream in = null;
            try {
                String iconName = item.getIconName();

                // Pick the icon folder by screen density; mdpi is the fallback
                if(density < 1f) {
                    in = context.getAssets().open("applist/icons/ldpi/" + iconName);
                } else if(density >= 1f && density < 1.5) {
                    in = context.getAssets().open("applist/icons/mdpi/" + iconName);
                } else if(density >= 1.5 && density < 2.0) {
                    in = context.getAssets().open("applist/icons/hdpi/" + iconName);
                } else if(density >= 2.0 && density < 3.0) {
                    in = context.getAssets().open("applist/icons/xhdpi/" + iconName);
                } else if(density >= 3.0) {
                    in = context.getAssets().open("applist/icons/xxhdpi/" + iconName);
                } else {
                    in = null;
                }

                // in is null only when the density fits no folder above; such screens load from
                // the mdpi folder.
                if(in != null) {
                    // decodeStream returns null when the asset cannot be decoded, and
                    // setImageBitmap(null) then leaves the icon empty.
                    bmp = BitmapFactory.decodeStream(in);
                } else {
                    in = context.getAssets().open("applist/icons/mdpi/" + iconName);
                    if(in != null) {
                        bmp = BitmapFactory.decodeStream(in);
                    } else {
                        bmp = null;
                    }
                }

                holder.icon.setImageBitmap(bmp);

            } catch (IOException e) {
                e.printStackTrace();
                // A missing asset file throws here, and the icon is cleared so that a recycled row
                // does not keep a previous app's icon.
                holder.icon.setImageDrawable(null);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no icon name the icon is cleared for the same reason: a recycled row must not
            // show stale content.
            holder.icon.setImageDrawable(null);
        }

        // A null name or description is replaced by an empty string, so reused rows never keep old
        // text.
        if (holder.nameView != null && item.getName() != null) {
        	holder.nameView.setText(item.getName());
        } else if (holder.nameView != null) {
        	holder.nameView.setText("");
        }

        if (holder.descriptionView != null && item.getDescription() != null) {
        	holder.descriptionView.setText(item.getDescription());
        } else if (holder.descriptionView != null) {
        	holder.descriptionView.setText("");
        }

        if (holder.ratingBar != null) {
        	// The rating is always rebound; an item without a parsed rating shows zero stars.
        	holder.ratingBar.setRating(item.getRating());
        }

        // root is the RelativeLayout the holder was created with, whether that row was new or
        // reused.
        return holder.root;
    }
}
