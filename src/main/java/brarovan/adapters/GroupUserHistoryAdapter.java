/*
 * Lists measurement results from a Cursor in a RecyclerView and passes row inflation and binding
 * to a nested support CursorAdapter that holds the cursor. Each row takes its id from column 0 and
 * a serialized MeasureType from column 3, then shows the results, note, date and type. A long
 * click starts multi-selection, and later clicks toggle rows. The selection lives in two parallel
 * lists, one of ids and one of items, which the getters expose. MenuChangeInterface is told when
 * selection starts and when the last row is deselected.
 */
package brarovan.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brarovan.R;
import brarovan.helpers.DateFormatHelper;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.objects.MeasureType;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupUserHistoryAdapter extends RecyclerView.Adapter<GroupUserHistoryAdapter.ViewHolder> {
    Context mContext;
    android.support.v4.widget.CursorAdapter mCursorAdapter;
    MenuChangeInterface mMenuChangeInterface;
    /**
     * Null until the first long click. It moves in step with mSelectedMeasureList: each add or
     * remove on one is matched on the other.
     */
    private ArrayList<String> mSelectedIdList;
    private ArrayList<MeasureType> mSelectedMeasureList;

    /**
     * bindView fills mID and myListItem for the row currently bound; mSelected mirrors whether mID
     * is in the selection list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mDate;
        TextView mData;
        TextView mNote;
        TextView mType;
        String mID;
        MeasureType myListItem;
        CardView mCardView;
        boolean mSelected;
        public ViewHolder(View view) {
            super(view);

            mDate = (TextView)view.findViewById(R.id.date);
            mNote = (TextView)view.findViewById(R.id.data_Note);
            mData = (TextView)view.findViewById(R.id.dataDisplayText);
            mType = (TextView)view.findViewById(R.id.measuretype);
            mCardView = (CardView) view;
            view.setOnClickListener(ViewHolder.this);
            view.setOnLongClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // Clicks only toggle selection while selection mode is active
            if (mSelectedIdList == null || mSelectedIdList.size() == 0){

            } else {
                if (mSelectedIdList == null){

                } else if (mSelectedIdList == null) {

                } else {
                    // Toggles this row. Deselecting the last selected row empties the list and
                    // switches back to the normal menu, which ends selection mode; after that,
                    // clicks are ignored until another long click.
                    if (mSelected != true) {
                        mSelected = true;
                        mSelectedIdList.add(mID);
                        mSelectedMeasureList.add(myListItem);
                        mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.C200));
                    }  else {
                        // Removes the first element equal to mID and the first equal to
                        // myListItem, compared with equals.
                        mSelectedIdList.remove(mID);
                        mSelectedMeasureList.remove(myListItem);
                        mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
                        mSelected = false;
                        if (mSelectedIdList.size() == 0) {
                            mMenuChangeInterface.switchToNormalMenu();
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            boolean result = false;
            // The lists are created lazily on the first long click, so the getters return null
            // before it.
            if (mSelectedIdList == null){
                mSelectedIdList  = new ArrayList<>();
            }
            if (mSelectedMeasureList == null){
                mSelectedMeasureList = new ArrayList<>();
            }
            // A long click on an item starts selection mode
            if (mSelectedIdList.size() == 0) {
                mSelected = true;
                mSelectedIdList.add(mID);
                mSelectedMeasureList.add(myListItem);
                mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.C200));
                mMenuChangeInterface.switchToSpecialMenu();
                result = true;
            } else {

            }

            // Returns true only when this long click started selection mode. Otherwise the press
            // is left unconsumed and the view treats its release as a click, so onClick toggles
            // the row.
            return result;
        }
    }

    private class CursorAdapter extends android.support.v4.widget.CursorAdapter {
        public CursorAdapter(Context context, Cursor c) {
            // Flag 0 means the cursor is neither requeried automatically nor watched by a content
            // observer, so new data arrives only through swapCursor.
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_measure_result, parent, false);
        }

        /**
         * Builds HTML with one coloured label per known key in a fixed order and skips missing
         * keys; an empty map gives an empty string. Each entry ends in a line break except
         * Comment, and BMI adds one only when the map holds more than one entry. Example: a map
         * with only BMI gives no trailing break, while a map with BMI and Comment puts a break
         * between them.
         */
        public String buildDataString(HashMap<String, String> mResults) {
            String sResult = "";

            if (mResults.containsKey("Body Fat")) {
                sResult += "<font color=#dd2c00>" + mContext.getString(R.string.tag_body_fat) + "</font> " + mResults.get("Body Fat") + "<br/>";
            }
            if (mResults.containsKey("Body Density")) {
                sResult += "<font color=#dd2c00>" + mContext.getString(R.string.tag_body_density) + "</font> " + mResults.get("Body Density") + "<br/>";
            }
            if (mResults.containsKey("BMI")) {
                sResult += "<font color=#dd2c00>" + mContext.getString(R.string.tag_bmi) + "</font> " + mResults.get("BMI") + (mResults.size() > 1? "<br/>" : "");
            }
            if (mResults.containsKey("Fat Mass")) {
                sResult += "<font color=#dd2c00>" + mContext.getString(R.string.tag_fat_mass) + "</font> " + mResults.get("Fat Mass") + "<br/>";
            }
            if (mResults.containsKey("Lean Mass")) {
                sResult += "<font color=#dd2c00>" + mContext.getString(R.string.tag_lean_mass) + "</font> " + mResults.get("Lean Mass") + "<br/>";
            }
            if (mResults.containsKey("Comment")) {
                sResult += "<font color=#dd2c00>" + mContext.getString(R.string.tag_comment) + "</font> " + mResults.get("Comment");
            }

            return sResult;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder comes from the view tag set in onCreateViewHolder.
            final ViewHolder viewHolder = (ViewHolder)view.getTag();

            // Column 3 holds the serialized measurement and column 0 the row id.
            viewHolder.myListItem = MeasureType.deserialize(cursor.getString(3));

            if (viewHolder.myListItem == null) {

            } else {
                viewHolder.mID = cursor.getString(0);
                if (viewHolder.myListItem!= null) {

                    // The background and mSelected are reset on every bind because holders are
                    // reused across rows. Selection is matched by id, so it survives rebinding and
                    // cursor swaps.
                    if (mSelectedIdList != null && mSelectedIdList.contains(viewHolder.mID)){
                        viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.C200));
                        viewHolder.mSelected = true;
                    } else {
                        viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
                        viewHolder.mSelected = false;
                    }

                    try {
                        HashMap<String, String> mResults = viewHolder.myListItem.getResults();
                        // From API 24 the two-argument Html.fromHtml is used. Older versions use
                        // the one-argument form, and there the note label is not wrapped in the
                        // coloured font tag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            viewHolder.mData.setText(Html.fromHtml(buildDataString(mResults), -1));
                            // An empty note sets the note view to GONE, so it takes no space in
                            // the card.
                            if (!viewHolder.myListItem.getNote().equals("")) {
                                viewHolder.mNote.setVisibility(View.VISIBLE);
                                viewHolder.mNote.setText(Html.fromHtml("<font color=#dd2c00>" + mContext.getString(R.string.tag_note) + "</font> " + viewHolder.myListItem.getNote(), -1));
                            } else {
                                viewHolder.mNote.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.mData.setText(Html.fromHtml(buildDataString(mResults)));
                            if (!viewHolder.myListItem.getNote().equals("")) {
                                viewHolder.mNote.setVisibility(View.VISIBLE);
                                viewHolder.mNote.setText(Html.fromHtml(mContext.getString(R.string.tag_note) + viewHolder.myListItem.getNote()));
                            } else {
                                viewHolder.mNote.setVisibility(View.GONE);
                            }
                        }

                        // Date and time are formatted separately from the same calendar and joined
                        // with a space.
                        viewHolder.mDate.setText(DateFormatHelper.formatDate(viewHolder.myListItem.getCalendarDate()) + " " + DateFormatHelper.getTime(viewHolder.myListItem.getCalendarDate()));

                        viewHolder.mType.setText(viewHolder.myListItem.getMeasureTypeName(mContext));

                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    public GroupUserHistoryAdapter(Context mContext, Cursor cursor, MenuChangeInterface menuChangeInterface) {
        this.mContext = mContext;
        mCursorAdapter = new CursorAdapter(mContext, cursor);
        mMenuChangeInterface = menuChangeInterface;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bindView reads the cursor's current row, so the cursor must be moved to the position
        // first.
        mCursorAdapter.getCursor().moveToPosition(position);
        mCursorAdapter.bindView(holder.itemView, mContext, mCursorAdapter.getCursor());
    }

    @Override
    public int getItemCount() {
        // getCount is 0 when the wrapped adapter has no cursor, so a missing cursor shows an empty
        // list.
        return mCursorAdapter.getCount() > 0 ? mCursorAdapter.getCount() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        ViewHolder vh = new ViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    public void swapCursor(Cursor cursor) {
        // changeCursor closes the old cursor, and notifyDataSetChanged rebinds every row; the
        // selection lists are kept across the swap.
        mCursorAdapter.changeCursor(cursor);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, or null before the first long click.
     */
    public ArrayList<String> getSelectedIdList() {
        return mSelectedIdList;
    }

    public ArrayList<MeasureType> getSelectedMeasureList() {
        return mSelectedMeasureList;
    }
}
