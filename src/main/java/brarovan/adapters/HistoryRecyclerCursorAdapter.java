/*
 * Adapts a CursorAdapter to a RecyclerView. The inner HistoryCursorAdapter inflates and binds each
 * row, and the outer adapter positions the shared cursor and delegates to it. Each row shows a
 * MeasureType deserialized from the cursor: its date, type name, HTML-formatted results and an
 * optional note. A long press while nothing is selected starts selection mode and calls the menu
 * interface. Later taps toggle rows in and out of two parallel selection lists, and removing the
 * last one switches the menu back. bindView recolours recycled rows from the ID list.
 */
package brarovan.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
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

public class HistoryRecyclerCursorAdapter extends RecyclerView.Adapter<HistoryRecyclerCursorAdapter.ViewHolder> {

    /**
     * The wrapped CursorAdapter owns the cursor; item count, inflation and binding are all
     * delegated to it.
     */
    CursorAdapter mCursorAdapter;

    /**
     * Selected row IDs from cursor column 0. This stays null until the first long press, so the
     * getter can return null before then.
     */
    private ArrayList<String> mSelectedIdList;
    /**
     * Kept parallel to the ID list: every add or remove on one is paired with the same operation
     * on the other.
     */
    private ArrayList<MeasureType> mSelectedMeasureList;
    MenuChangeInterface mMenuChangeInterface;

    Context mContext;

    public HistoryRecyclerCursorAdapter(Context context, Cursor c, MenuChangeInterface mMenuChangeInterface) {
        mContext = context;
        this.mCursorAdapter = new HistoryCursorAdapter(context, c);
        this.mMenuChangeInterface = mMenuChangeInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The holder is stored as the view's tag because bindView only receives the View and reads
        // the holder back with getTag; without setTag the cast there would yield null.
        View v = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);

        ViewHolder viewHolder = new ViewHolder(v);

        v.setTag(viewHolder);

        return viewHolder;
    }

    public ArrayList<String> getSelectedIdList(){
        return mSelectedIdList;
    }

    public ArrayList<MeasureType> getSelectedMeasureList(){
        return mSelectedMeasureList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // CursorAdapter.bindView reads the cursor's current row, so the shared cursor must be
        // moved to this position first.
        mCursorAdapter.getCursor().moveToPosition(position);
        mCursorAdapter.bindView(holder.itemView, mContext, mCursorAdapter.getCursor());
    }

    @Override
    public int getItemCount() {
        // The count comes from the cursor; CursorAdapter reports 0 while it holds no cursor.
        return mCursorAdapter.getCount();
    }


    private class HistoryCursorAdapter extends CursorAdapter{

        public HistoryCursorAdapter(Context context, Cursor c) {
            // Flags of 0 register no auto-requery or content observer, so new data appears only
            // through swapCursor.
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_measure_result, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            // Column 0 holds the row ID and column 1 the serialized MeasureType.
            viewHolder.mID = cursor.getString(0);
            viewHolder.mMyListItem = MeasureType.deserialize(cursor.getString(1));

            // Recycled views can carry another row's colour and mSelected flag, so every branch
            // resets both.
            if(mSelectedIdList != null) {
                if (mSelectedIdList.contains(viewHolder.mID)) {
                    viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.C200));
                    viewHolder.mSelected = true;
                } else {
                    viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
                    viewHolder.mSelected = false;
                }
            } else {
                viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
                viewHolder.mSelected = false;
            }

            if (viewHolder.mMyListItem != null) {
                try {
                    HashMap<String, String> mResults = viewHolder.mMyListItem.getResults();

                    // API 24 and later use the Html.fromHtml overload that takes flags; older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewHolder.mData.setText(Html.fromHtml(buildDataString(mResults), -1));

                        // An empty note hides the note view with GONE, so it takes no space in the
                        // card.
                        if (!viewHolder.mMyListItem.getNote().equals("")) {
                            viewHolder.mNote.setVisibility(View.VISIBLE);
                            viewHolder.mNote.setText(Html.fromHtml("<font color=#dd2c00>" + mContext.getString(R.string.tag_note) + "</font> " + viewHolder.mMyListItem.getNote(), -1));
                        } else {
                            viewHolder.mNote.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.mData.setText(Html.fromHtml(buildDataString(mResults)));

                        if (!viewHolder.mMyListItem.getNote().equals("")) {
                            viewHolder.mNote.setVisibility(View.VISIBLE);
                            viewHolder.mNote.setText(Html.fromHtml(mContext.getString(R.string.tag_note) + viewHolder.mMyListItem.getNote()));
                        } else {
                            viewHolder.mNote.setVisibility(View.GONE);
                        }
                    }

                    // Date and time are formatted from the same Calendar and joined with a space.
                    viewHolder.mDate.setText(DateFormatHelper.formatDate(viewHolder.mMyListItem.getCalendarDate()) + " " + DateFormatHelper.getTime(viewHolder.mMyListItem.getCalendarDate()));
                    viewHolder.mType.setText(viewHolder.mMyListItem.getMeasureTypeName(mContext));
                } catch (Exception e) {
                }
            }
        }
    }

    /* VIEW HOLDER CLASS */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        CardView mCardView;

        TextView mDate, mType, mNote, mData;
        boolean mSelected;

        String mID;
        MeasureType mMyListItem;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            // The item layout's root view must be a CardView for this cast to succeed.
            mCardView = (CardView) view;
            mDate = (TextView) view.findViewById(R.id.date);
            mNote = (TextView) view.findViewById(R.id.data_Note);
            mData = (TextView) view.findViewById(R.id.dataDisplayText);
            mType = (TextView) view.findViewById(R.id.measuretype);
        }


        @Override
        public void onClick(View v) {
            // Taps only act in selection mode, which here means the ID list exists and is not
            // empty; otherwise a tap does nothing.
            if(mSelectedIdList == null || mSelectedIdList.size() != 0) {
                if (mSelectedIdList != null && mSelectedIdList != null) {
                    // An unselected row is added to both lists and highlighted; a selected row is
                    // removed from both and set back to white.
                    if (!mSelected) {
                        mSelected = true;
                        mSelectedIdList.add(mID);
                        mSelectedMeasureList.add(mMyListItem);
                        mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.C200));
                    } else {
                        // remove(Object) drops the first equal element, so the MeasureType is
                        // matched by its equals.
                        mSelectedIdList.remove(mID);
                        mSelectedMeasureList.remove(mMyListItem);
                        mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        mSelected = false;

                        // Deselecting the last row leaves selection mode, so the next long press
                        // starts a new selection.
                        if (mSelectedIdList.size() == 0) {
                            mMenuChangeInterface.switchToNormalMenu();
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The lists are created lazily on the first long press, and the getters return
            // non-null from then on.
            if(mSelectedIdList == null) {
                mSelectedIdList = new ArrayList<>();
            }
            if(mSelectedMeasureList == null) {
                mSelectedMeasureList = new ArrayList<>();
            }

            // Selection starts only when nothing is selected. Returning false otherwise leaves the
            // event unconsumed, so the framework also delivers a click and onClick toggles the
            // row.
            if (mSelectedIdList.size() == 0) {
                mSelected = true;
                mSelectedIdList.add(mID);
                mSelectedMeasureList.add(mMyListItem);
                mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.C200));

                mMenuChangeInterface.switchToSpecialMenu();
                return true;
            }
            return false;
        }
    }

    /**
     * Builds one line per known key in a fixed order, each with a red label; keys outside these
     * six are ignored. For example, {BMI=22.1} yields a single BMI line with no trailing break.
     */
    public String buildDataString(HashMap<String, String> mResults){
        String dataString = "";

        if (mResults.containsKey("Body Fat"))
            dataString += "<font color=#dd2c00>"+mContext.getString(R.string.tag_body_fat)+"</font> " + mResults.get("Body Fat") + "<br/>";

        if (mResults.containsKey("Body Density"))
            dataString += "<font color=#dd2c00>"+mContext.getString(R.string.tag_body_density)+"</font> " + mResults.get("Body Density") + "<br/>";

        // BMI adds a line break only when the map has other entries, because keys checked earlier
        // and later may both follow or precede it.
        if (mResults.containsKey("BMI"))
            dataString += "<font color=#dd2c00>"+mContext.getString(R.string.tag_bmi)+"</font> " + mResults.get("BMI") + (mResults.size() > 1 ? "<br/>" : "");

        if (mResults.containsKey("Fat Mass"))
            dataString += "<font color=#dd2c00>"+mContext.getString(R.string.tag_fat_mass)+"</font> " + mResults.get("Fat Mass") + "<br/>";

        if (mResults.containsKey("Lean Mass"))
            dataString += "<font color=#dd2c00>"+mContext.getString(R.string.tag_lean_mass)+"</font> " + mResults.get("Lean Mass") + "<br/>";

        // Comment comes last, so it never ends with a break.
        if (mResults.containsKey("Comment"))
            dataString += "<font color=#dd2c00>"+mContext.getString(R.string.tag_comment)+"</font> " + mResults.get("Comment");

        return dataString;
    }

    /**
     * changeCursor closes the previous cursor. notifyDataSetChanged is then needed because the
     * RecyclerView does not observe the cursor.
     */
    public void swapCursor(Cursor c){
        mCursorAdapter.changeCursor(c);
        notifyDataSetChanged();
    }
}
