/*
 * Shows the users of one group as cards in a RecyclerView by handing view inflation and data
 * binding to a nested support-library CursorAdapter, which owns the cursor. The outer adapter maps
 * each RecyclerView position onto a cursor row, and swapCursor replaces the cursor and redraws the
 * whole list. Each holder is stored as its view's tag so that bindView can fill in its fields. A
 * long click starts a selection mode that shares one list of selected ids across all holders, and
 * MenuChangeInterface is told when that mode starts and when its last selection is cleared;
 * outside that mode a tap opens GroupUserActivity for the user.
 */
package brarovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brarovan.R;
import brarovan.helpers.DateFormatHelper;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.objects.GroupUser;
import brarovan.ui.activities.GroupUserActivity;

import java.util.ArrayList;

public class GroupUsersCursorAdapter extends RecyclerView.Adapter<GroupUsersCursorAdapter.ViewHolder> {

    Activity mActivity;
    /**
     * Ids of the selected rows. The list stays null until the first long click, and while it is
     * null or empty a tap opens the detail screen instead of toggling a selection.
     */
    private ArrayList<String> mSelectedIdList;
    android.support.v4.widget.CursorAdapter mCursorAdapter;
    private MenuChangeInterface mMenuChangeInterface;
    private String mGroupId;

    public GroupUsersCursorAdapter(Activity context, String groupId, MenuChangeInterface menuChangeInterface) {
        mActivity = context;
        mGroupId = groupId;
        mMenuChangeInterface = menuChangeInterface;
        // Starts without a cursor, so the inner adapter reports a count of 0 and no rows appear
        // until swapCursor supplies one.
        mCursorAdapter = new CursorAdapter(context, null);
    }


    @Override
    public GroupUsersCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // newView only inflates and ignores the cursor. Tagging the view with its holder is what
        // lets bindView find the holder again later.
        View v = mCursorAdapter.newView(mActivity, mCursorAdapter.getCursor(), parent);
        GroupUsersCursorAdapter.ViewHolder viewHolder = new GroupUsersCursorAdapter.ViewHolder(v);
        v.setTag(viewHolder);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(GroupUsersCursorAdapter.ViewHolder holder, int position) {
        // The cursor has to be moved first, because bindView reads whatever row the cursor
        // currently points at.
        mCursorAdapter.getCursor().moveToPosition(position);
        holder.mPosition = position;
        mCursorAdapter.bindView(holder.itemView, mActivity, mCursorAdapter.getCursor());
    }

    public ArrayList<String> getSelectedIdList() {
        return mSelectedIdList;
    }

    @Override
    public int getItemCount() {
        return mCursorAdapter.getCount() > 0 ? mCursorAdapter.getCount() : 0;
    }

    public void swapCursor(Cursor cursor) {
        // changeCursor also closes the previous cursor. notifyDataSetChanged is needed because the
        // RecyclerView does not observe the inner adapter.
        mCursorAdapter.changeCursor(cursor);//swap cursor data to adapter
        notifyDataSetChanged();
    }

    /**
     * Keeps per-row state that bindView fills in (row id, group id, deserialized user, selected
     * flag), which the click handlers read later.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        int mPosition;
        boolean mSelected;
        String mID;
        String mGroupId;
        TextView mUserName, mDateAdded, mContact;
        GroupUser mUser;
        CardView mCardView;

        public ViewHolder(View view) {
            super(view);
            mUserName = (TextView) view.findViewById(R.id.username);
            mDateAdded = (TextView) view.findViewById(R.id.date_added);
            mContact = (TextView) view.findViewById(R.id.age);
            mContact.setLinksClickable(true);
            // The auto-link mask makes plain email and phone text clickable, and
            // LinkMovementMethod is what passes taps through to those links.
            mContact.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            mContact.setMovementMethod(LinkMovementMethod.getInstance());
            view.setOnClickListener(this);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Not in selection mode: the list is null or empty. The tap opens the detail screen
            // with this row's user and the group id read from column 1.
            if (mSelectedIdList != null && mSelectedIdList.size() == 0 || mSelectedIdList == null) {
                Intent intent = new Intent(mActivity, GroupUserActivity.class);
                intent.putExtra("user", mUser);
                intent.putExtra("group_id", mGroupId);
                mActivity.startActivity(intent);
            } else if (mSelectedIdList != null) {
                // In selection mode a tap toggles this row. Removing the last selected id ends the
                // mode by restoring the normal menu.
                if (!mSelected) {
                    mSelected = true;
                    mSelectedIdList.add(mID);
                    mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.C200));
                } else {
                    mSelectedIdList.remove(mID);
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
            // A long click only starts a selection when none is active. While a selection is
            // running it returns false, so the event is not consumed.
            if (mSelectedIdList == null) {
                mSelectedIdList = new ArrayList<>();
            }
            if (mSelectedIdList.size() == 0) {
                mSelected = true;
                mSelectedIdList.add(mID);
                mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.C200));
                mMenuChangeInterface.switchToSpecialMenu();
                clicked = true;
            }
            return clicked;
        }
    }


    /**
     * Here it serves only for its cursor handling and its newView/bindView split, and is driven
     * through mCursorAdapter.
     */
    private class CursorAdapter extends android.support.v4.widget.CursorAdapter {

        public CursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_group_user, parent, false);
        }

        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Column 0 holds the user id, column 1 the group id and column 2 the serialized user,
            // so the query that feeds swapCursor must keep this column order.
            viewHolder.mID = cursor.getString(0);
            // The highlight is set again on every bind because holders are recycled. Without the
            // else branch, a reused card would keep the previous row's selection colour.
            if (mSelectedIdList != null && mSelectedIdList.contains(viewHolder.mID)) {
                viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.C200));
                viewHolder.mSelected = true;
            } else {
                viewHolder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
                viewHolder.mSelected = false;
            }
            viewHolder.mUser = GroupUser.deserialize(cursor.getString(2));
            // If deserialization returns null, the texts keep whatever the recycled view showed
            // last.
            if (viewHolder.mUser != null) {
                // The id from column 0 is set on the deserialized user, so the object passed to
                // the detail screen carries this row's id.
                viewHolder.mUser.setUserId(cursor.getString(0));
                viewHolder.mGroupId = cursor.getString(1);
                viewHolder.mUserName.setText(viewHolder.mUser.getUserName() + " " + viewHolder.mUser.getUserSurname());
                viewHolder.mDateAdded.setText(mActivity.getString(R.string.date_added) + ": " + DateFormatHelper.formatDate(viewHolder.mUser.getDateAdded()) + " " + DateFormatHelper.getTime(viewHolder.mUser.getDateAdded()));
                // Email takes precedence over phone. A phone number is linkified into a Spannable
                // here, and with neither value the contact line shows NA.
                if (!TextUtils.isEmpty(viewHolder.mUser.getUserEmail())) {
                    viewHolder.mContact.setText(mActivity.getString(R.string.email) + ": " + viewHolder.mUser.getUserEmail());
                } else if (!TextUtils.isEmpty(viewHolder.mUser.getPhoneNumber())) {
                    String text = mActivity.getString(R.string.phone) + ": " + viewHolder.mUser.getPhoneNumber();
                    Spannable spannable = new SpannableString(text);
                    Linkify.addLinks(spannable, Linkify.PHONE_NUMBERS);
                    viewHolder.mContact.setText(spannable);
                } else {
                    viewHolder.mContact.setText(mActivity.getString(R.string.contact) + ": NA");
                }
            }
        }

    }
}
