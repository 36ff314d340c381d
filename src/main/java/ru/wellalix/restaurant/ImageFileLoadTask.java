/*
 * Background task that makes sure an image file exists in the "images" folder under the app's
 * external files directory. When the file is missing it fetches it with ImageRequest, then decodes
 * it into a Drawable that becomes the task's result.
 */
package ru.wellalix.restaurant;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;

import ru.wellalix.restaurant.network.ImageRequest;
import ru.wellalix.restaurant.network.RequestException;

class ImageFileLoadTask extends AsyncTask
{
    private String fileName;

    public ImageFileLoadTask (String fileName)
    {
        this.fileName = fileName;
    }

    private Drawable loadImage ()
    {
        File baseDir;

        baseDir = new File (App.getInstance ().getExternalFilesDir (null), "images");

        // fetch the image from the server when it is not cached yet
        if (! new File (baseDir, this.fileName).exists ())
        {
            ImageRequest request = new ImageRequest (App.getInstance (), App.getInstance ().getServerConnection (), this.fileName);

            try
            {
                request.execute ();
            }
            catch (RequestException e)
            {
                e.printStackTrace ();
            }
        }

        File imageFile = new File (baseDir, this.fileName);

        Drawable.createFromPath (imageFile.getAbsolutePath ());

        // Drawable.createFromPath returns null when the file cannot be read or decoded, which is
        // how callers such as DishImageLoadTask detect a failure.
        return Drawable.createFromPath (imageFile.getAbsolutePath ());
    }

    @Override
    protected Object doInBackground (Object[] args)
    {
        // Runs off the UI thread; the Drawable, or null, is passed to the subclass's
        // onPostExecute.
        return loadImage ();
    }
}
