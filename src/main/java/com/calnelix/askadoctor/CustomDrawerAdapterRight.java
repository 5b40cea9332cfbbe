/*
 * Builds the rows of the right-hand drawer from DrawerItemRight entries, whose names are rendered
 * as HTML. Rows at positions 0 and 2 are drawn as disabled headings. Tapping row 1 or row 3 opens
 * WebviewActivity on a fixed social-media page. Taps on any other row do nothing.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.utility.FontManager;
import com.calnelix.utility.Util;

import java.util.List;

public class CustomDrawerAdapterRight extends ArrayAdapter<DrawerItemRight> {

    Context context;
    List<DrawerItemRight> drawerItemList;
    int layoutResID;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    Typeface typeface;
    View highlightedRow;
    private Util util;

    public CustomDrawerAdapterRight(Context context, int layoutResID, List<DrawerItemRight> listItems, DrawerLayout mDrawerLayout, ListView mDrawerList) {
        super(context, layoutResID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResID;
        this.mDrawerLayout = mDrawerLayout;
        this.mDrawerList = mDrawerList;
        util = new Util(this.context);

        this.typeface = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The context must be an Activity because of this cast, and a new row is inflated on every
        // call.
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        DrawerItemHolder drawerHolder = new DrawerItemHolder();

        View view = inflater.inflate(this.layoutResID, parent, false);

        drawerHolder.ItemName = (TextView) view.findViewById(R.id.drawer_itemName);
        drawerHolder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

        view.setTag(drawerHolder);

        DrawerItemRight dItem = this.drawerItemList.get(position);

        // Html.fromHtml interprets markup in the item name, so tags in the list data change the
        // text's styling.
        drawerHolder.ItemName.setText(Html.fromHtml(dItem.getItemName()));

        drawerHolder.itemLayout.setId(position);
        // The heading rows are matched by position, not by text, so reordering the list moves the
        // styling to other rows.
        if (position == 0 || position == 2) {
            drawerHolder.itemLayout.setBackgroundColor(Color.parseColor("#2E9AFE"));
            drawerHolder.ItemName.setTextColor(Color.parseColor("#ffffff"));
            drawerHolder.itemLayout.setEnabled(false);
            drawerHolder.ItemName.setEnabled(false);
        }

        drawerHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View row) {

                // The listener captures the final position parameter, so it always acts on the row
                // it was created for.
                if (position == 1) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("WEB_URL", "https://twitter.com/ExampleTipsAccount");
                    intent.putExtra("TITLE", "Twitter");
                    context.startActivity(intent);
                }

                if (position == 3) {

                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("WEB_URL", "https://www.facebook.com/ExampleTipsAccount/");
                    intent.putExtra("TITLE", "Facebook");
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    private static class DrawerItemHolder {
        TextView ItemName;
        LinearLayout itemLayout;
        View line;
    }

    /**
     * Keeps navigation inside the WebView: the requested URL is loaded into the same view, and
     * returning false lets WebView handle the load itself.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }
}
