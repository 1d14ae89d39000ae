/*
 * Lists groups as cards in a RecyclerView, with a nested support-library CursorAdapter that owns
 * the cursor and inflates and binds each card. The outer adapter moves the cursor to each
 * RecyclerView position before binding, and swapCursor replaces the cursor and redraws everything.
 * Each holder is kept as its view's tag so bindView can fill it. A long click starts a
 * multi-selection of group ids shared by all holders and switches the menu through
 * MenuChangeInterface. Taps then toggle selection, and outside that mode they open GroupActivity
 * with the group's id and name.
 */
package brarovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brarovan.R;
import brarovan.helpers.DateFormatHelper;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.objects.Group;
import brarovan.ui.activities.GroupActivity;

import java.util.ArrayList;

public class GroupsCursorAdapter extends RecyclerView.Adapter<GroupsCursorAdapter.ViewHolder> {

    Activity mActivity;
    android.support.v4.widget.CursorAdapter mCursorAdapter;
    /**
     * Selected group ids. The list is null until the first long click, and an empty or null list
     * means taps navigate instead of toggling a selection.
     */
    private ArrayList<String> mSelectedIdList;
    public MenuChangeInterface mMenuChangeInterface;

    public GroupsCursorAdapter(Activity context, Cursor cursor, MenuChangeInterface menuChangeInterface) {
        mActivity = context;
        // The starting cursor may be passed in here, and swapCursor replaces it later.
        mCursorAdapter = new CursorAdapter(context, cursor);
        mMenuChangeInterface = menuChangeInterface;
    }

    @Override
    public GroupsCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mCursorAdapter.newView(mActivity, mCursorAdapter.getCursor(), parent);//inflate view
        GroupsCursorAdapter.ViewHolder viewHolder = new GroupsCursorAdapter.ViewHolder(v);//create view holder
        v.setTag(viewHolder);//set tag to access later
        return viewHolder;
    }

    public ArrayList<String> getSelectedIdList() {
        return mSelectedIdList;
    }

    @Override
    public void onBindViewHolder(GroupsCursorAdapter.ViewHolder holder, int position) {
        // Moving the cursor first is required because bindView reads the cursor's current row.
        mCursorAdapter.getCursor().moveToPosition(position);//get cursor and move it to position
        mCursorAdapter.bindView(holder.itemView, mActivity, mCursorAdapter.getCursor());//bind view data
    }

    @Override
    public int getItemCount() {
        return mCursorAdapter.getCount() > 0 ? mCursorAdapter.getCount() : 0;
    }

    public void swapCursor(Cursor cursor) {
        // changeCursor closes the old cursor. The RecyclerView only redraws because of the
        // explicit notify.
        mCursorAdapter.changeCursor(cursor);//swap cursor data to adapter
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        Group myListItem;
        String mGroupID;
        boolean mSelected;
        TextView mGroupNameTV, mGroupMembers;
        String mGroupName;
        CardView mCardView;

        public ViewHolder(View view) {
            super(view);
            mGroupNameTV = (TextView) view.findViewById(R.id.group_name);
            mGroupMembers = (TextView) view.findViewById(R.id.group_users);
            // Long clicks are listened for on both the root view and the card, while taps are
            // listened for only on the card.
            view.setOnLongClickListener(this);
            mCardView = (CardView) view.findViewById(R.id.card);
            mCardView.setOnClickListener(this);
            mCardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Not in selection mode: open the group screen with the id and name captured at bind
            // time.
            if (mSelectedIdList != null && mSelectedIdList.size() == 0 || mSelectedIdList == null) {
                Intent intent = new Intent(mActivity, GroupActivity.class);
                intent.putExtra("group_id", mGroupID);
                intent.putExtra("group_name", mGroupName);
                mActivity.startActivity(intent);
            } else if (mSelectedIdList != null) {
                // In selection mode a tap toggles this group, and clearing the last selected id
                // switches back to the normal menu.
                if (!mSelected) {
                    mSelected = true;
                    mSelectedIdList.add(mGroupID);
                    mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.C200));
                } else {
                    mSelectedIdList.remove(mGroupID);
                    mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    mSelected = false;
                    if (mSelectedIdList.size() == 0) {
                        mMenuChangeInterface.switchToNormalMenu();
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean clicked = false;
            // The list is created lazily. A selection starts only when none is active, otherwise
            // false is returned so the long click is not consumed.
            if (mSelectedIdList == null) {
                mSelectedIdList = new ArrayList<>();
            }
            if (mSelectedIdList.size() == 0) {
                mSelected = true;
                mSelectedIdList.add(mGroupID);
                mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.C200));
                mMenuChangeInterface.switchToSpecialMenu();
                clicked = true;
            }
            return clicked;
        }
    }


    private class CursorAdapter extends android.support.v4.widget.CursorAdapter {

        public CursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_group, parent, false);
        }

        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Column 0 holds the group id and column 1 the serialized group. When deserialization
            // returns null, nothing on the card is updated, including the stored id and the
            // highlight.
            viewHolder.myListItem = Group.deserialize(cursor.getString(1));
            if (viewHolder.myListItem != null) {
                viewHolder.mGroupID = cursor.getString(0);
                viewHolder.mGroupName = viewHolder.myListItem.getName();
                viewHolder.mGroupNameTV.setText(viewHolder.myListItem.getName());
                // The second text view shows the group's added date, formatted by
                // DateFormatHelper.
                viewHolder.mGroupMembers.setText(mActivity.getString(R.string.date_added) + ": " + DateFormatHelper.formatDate(viewHolder.myListItem.getDateAdded()));
                // The highlight is set again on every bind because holders are recycled, so a
                // reused card does not keep another group's selection colour.
                if (mSelectedIdList != null && mSelectedIdList.contains(viewHolder.mGroupID)) {
                    ((CardView) (view.findViewById(R.id.card))).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.C200));
                    viewHolder.mSelected = true;
                } else {
                    ((CardView) (view.findViewById(R.id.card))).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.White));
                    viewHolder.mSelected = false;
                }
            }
        }

    }
}
