package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.os.Bundle;
import android.util.Log;

import ru.wellalix.restart.waiter.ui.phone.base.BaseActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderParser;

public class ModActivity extends BaseActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // The editor gets its item only through setOrderItem, so an editor restored from saved
        // state would have none and fail while loading; nothing is restored and a fresh editor
        // is added below.
        super.onCreate( null );
        setContentView( R.layout.activity_mod_editor );

        ModEditorFragment editor = new ModEditorFragment();
        // The order item arrives as a JSON string. If the extra is absent or fails to parse, the
        // editor is still added, just without an item.
        String jsonObject = getIntent().getStringExtra( "arg-order-item" );
        Log.w( "ModActivity" , "jsonObject " + jsonObject );
        if ( jsonObject != null )
        {
            try
            {
                NamedOrderItem item = new OrderParser( jsonObject ).parse();
                editor.setOrderItem( item );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        getSupportFragmentManager().beginTransaction().replace( R.id.fragmentModEditor , editor , "fragment-mod-editor" )
                .commit();
    }

    /**
     * Back is routed to the editor's onReady instead of the default finish. The lookup depends on
     * the tag used in onCreate.
     */
    @Override
    public void onBackPressed()
    {
        ( ( ModEditorFragment ) getSupportFragmentManager().findFragmentByTag( "fragment-mod-editor" ) ).onReady();
    }

    public final void finishWithOk()
    {
        setResult( RESULT_OK );
        finish();
    }
}
