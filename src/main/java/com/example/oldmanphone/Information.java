/*
 * Shows the notices stored in the SQLite table information as a list, newest ID first, fetched 50
 * rows at a time. onCreate wires up the buttons and the list. loadItems then fills the shared
 * items list, and InfoAdapter draws each InfoItem according to its infotype, turning HTML links
 * into LinkSpans that open the Web screen. The clear button and each row's delete button change
 * both items and the table. After the first page is read, readyet is reset to 0 for every row and
 * the app-wide unread count is zeroed.
 */
package com.example.oldmanphone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.phone.util.AppState;
import app.phone.util.DatabaseHelper;
import app.phone.util.PhoneUtils;

import java.util.ArrayList;

public class Information extends Activity {
    public InfoAdapter adapter;
    public ListView listView;
    public Button clearButton;
    public TextView noInfoText;
    /**
     * Shared by the loader, the adapter and the click handlers; it is ordered by descending ID, so
     * its last entry holds the smallest ID loaded and acts as the paging cursor.
     */
    public ArrayList<InfoItem> items = new ArrayList<>();
    /**
     * Decides whether row checkboxes are shown; getView reads it on every bind.
     */
    public boolean showCheckBoxes = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information);

        ImageButton returnButton = findViewById(R.id.returnbtn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(Information.this);
            }
        });

        clearButton = findViewById(R.id.clearbtn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletes all rows, creating the table first in case it does not exist yet,
                    // then empties the list and the unread count so the screen matches the table;
                    // an exception in these steps is swallowed and skips the rest.
                    DatabaseHelper dbHelper = new DatabaseHelper();
                    dbHelper.query("create table if not exists information(ID integer primary key,infotype integer,title text,time text,txt text,readyet integer)",
                            "delete from information");
                    dbHelper.close();
                    AppState.unreadInfoCount = 0;
                    items.clear();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Ignore
                }
            }
        });

        noInfoText = findViewById(R.id.noinfo);
        listView = findViewById(R.id.listView1);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= items.size() - 1) {
                    // Each call asks only for rows older than the last one held, so idle events at
                    // the end add nothing once the table runs out; with an empty list the
                    // threshold is -1.
                    loadItems();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        items.clear();
        // The adapter must be attached before loadItems runs, because loadItems calls
        // notifyDataSetChanged and also uses noInfoText and clearButton, which are found above.
        adapter = new InfoAdapter();
        listView.setAdapter(adapter);
        loadItems();

        // This runs after the first load, so those rows keep their old readyet value and show the
        // unread marker; rows paged in later read the reset value 0.
        DatabaseHelper dbHelper = new DatabaseHelper();
        dbHelper.query("create table if not exists information(ID integer primary key,infotype integer,title text,time text,txt text,readyet integer)",
                "update information set readyet=0");
        dbHelper.close();
        AppState.unreadInfoCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled like the return button, finishing with the same transition call as
            // close.
            finish();
            overridePendingTransition(-1, -1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Appends the next page of up to 50 rows to items and refreshes the empty-state text, the
     * clear button and the list; for example, if the last held row has ID 120, the query becomes
     * where id<120 order by id desc limit 0,50.
     */
    public final void loadItems() {
        DatabaseHelper dbHelper = new DatabaseHelper();
        String sql = "select infotype,title,time,txt,readyet,ID from information ";
        int size = items.size();
        if (size > 0) {
            sql += " where id<" + items.get(items.size() - 1).id;
        }
        sql += " order by id desc limit 0,50";

        Cursor cursor = dbHelper.query("create table if not exists information(ID integer primary key,infotype integer,title text,time text,txt text,readyet integer)", sql);
        // No moveToFirst is called, so reading starts wherever query left the cursor and runs
        // until it passes the last row.
        while (!cursor.isAfterLast()) {
            InfoItem item = new InfoItem();
            item.infoType = cursor.getString(0);
            item.title = cursor.getString(1);
            item.time = PhoneUtils.formatCallTime(cursor.getString(2));
            item.text = cursor.getString(3);
            item.readYet = cursor.getString(4);
            item.id = cursor.getInt(5);
            items.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();

        // The empty-state text shows only when nothing is loaded, and the clear button is shown
        // exactly when that text is hidden.
        noInfoText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        clearButton.setVisibility(noInfoText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Tap handler placed over each link of a type 4 notice; it holds the raw href rather than a
     * full address.
     */
    public class LinkSpan extends ClickableSpan {
        public String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // The value SetupActivi does nothing; any other href is appended to the app_url
            // string, so a relative href like APP/a.php becomes app_url followed by APP/a.php,
            // which opens in the Web screen with an empty header title, and REORDER_TO_FRONT
            // brings an existing Web activity in the task forward.
            if (!url.equals("SetupActivi")) {
                String fullUrl = getString(R.string.app_url) + url;
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", fullUrl);
                intent.putExtra("headtitle", "");
                intent.setClass(Information.this, Web.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Row views are looked up once per inflated row and kept in the row's tag, so recycled rows
     * skip findViewById.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView countView;
        public CheckBox checkBox;
        public TextView deleteButton;
        public TextView dateView;
    }

    /**
     * Binds items to rows and also serves as the click listener for every row's checkbox and
     * delete button, telling them apart by view ID and finding the item through the position
     * stored in the view's tag.
     */
    public class InfoAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Holds only the most recently created LinkSpan; each span is also attached to its own
         * text.
         */
        public LinkSpan linkSpan;
        public LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_information_item, parent, false);
                holder.titleView = view.findViewById(R.id.titletext);
                holder.contentView = view.findViewById(R.id.textView1);
                holder.countView = view.findViewById(R.id.counttext);
                holder.checkBox = view.findViewById(R.id.checkBox1);
                holder.deleteButton = view.findViewById(R.id.delbtn);
                holder.dateView = view.findViewById(R.id.datetext);
                // One listener instance is shared by all rows and is set only when a row is
                // inflated.
                holder.deleteButton.setOnClickListener(this);
                holder.checkBox.setOnClickListener(this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            InfoItem item = items.get(position);
            // infotype is parsed as an integer, so a non-numeric value throws
            // NumberFormatException; types 1 to 3 take their title from fixed string resources,
            // type 3 ignores the stored text, and any unlisted number shows the stored title and
            // text.
            int infoType = Integer.parseInt(item.infoType);
            if (infoType == 1) {
                holder.titleView.setText(getString(R.string.AutoRejectcall));
                holder.contentView.setText(item.text);
            } else if (infoType == 2) {
                holder.titleView.setText(getString(R.string.locationtitle));
                holder.contentView.setText(item.text + getString(R.string.locationfeifa));
            } else if (infoType == 3) {
                holder.titleView.setText(getString(R.string.callscan));
                holder.contentView.setText(getString(R.string.read_Permissions_no));
            } else if (infoType == 4) {
                holder.titleView.setText(item.title);
                holder.contentView.setText(Html.fromHtml(item.text));
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = holder.contentView.getText();
                if (text instanceof Spannable) {
                    // Replace URL spans with spans that open the in-app web page
                    int length = text.length();
                    Spannable spannable = (Spannable) holder.contentView.getText();
                    URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    // clearSpans drops every span copied from the HTML, including bold and other
                    // styling, so only the LinkSpans added below remain, each over the exact range
                    // its URLSpan covered.
                    builder.clearSpans();
                    for (URLSpan urlSpan : urlSpans) {
                        linkSpan = new LinkSpan(urlSpan.getURL());
                        builder.setSpan(linkSpan, spannable.getSpanStart(urlSpan),
                                spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.contentView.setText(builder);
                }
            } else {
                holder.titleView.setText(item.title);
                holder.contentView.setText(item.text);
            }

            holder.dateView.setText(item.time);
            // The unread marker shows only when readYet equals 1.
            holder.countView.setVisibility(item.readYet.equals("1") ? View.VISIBLE : View.GONE);
            holder.checkBox.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
            // Checked state lives in InfoItem, so a recycled view shows the state of the item it
            // now binds, not the one it showed before.
            holder.checkBox.setChecked(item.checked);
            // Tags are reset on every bind because recycled views move between positions; onClick
            // reads them back.
            holder.deleteButton.setTag(position);
            holder.checkBox.setTag(position);
            return view;
        }

        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            int id = view.getId();
            if (id == R.id.checkBox1) {
                // A checkbox tap only updates the in-memory flag; nothing is written to the table.
                items.get(position).checked = ((CheckBox) view).isChecked();
            } else if (id == R.id.delbtn) {
                DatabaseHelper dbHelper = new DatabaseHelper();
                String[] args = {String.valueOf(items.get(position).id)};
                dbHelper.open();
                DatabaseHelper.database.execSQL("create table if not exists information(ID integer primary key,infotype integer,title text,time text,txt text,readyet integer)");
                // Deletes by the row's ID with a bound argument and then removes the row from
                // items; loadItems then appends up to 50 rows older than the new last item, so the
                // list is topped up rather than reloaded.
                DatabaseHelper.database.execSQL("delete from information where ID=?", args);
                dbHelper.close();
                items.remove(position);
                loadItems();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the InfoItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type means every recycled convertView comes from
            // activity_information_item and carries a ViewHolder tag.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    /**
     * One loaded row; the text fields hold column values as strings, defaulting to empty, and
     * checked exists only in memory.
     */
    public class InfoItem {
        public String infoType = "";
        public String title = "";
        public String time = "";
        public String text = "";
        public String readYet = "0";
        public int id = 0;
        public boolean checked = false;
    }

    /**
     * Finishes the screen with overridePendingTransition(-1, -1), the same exit the back key uses.
     */
    public static void close(Information activity) {
        activity.finish();
        activity.overridePendingTransition(-1, -1);
    }
}
