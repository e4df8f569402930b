/*
 * Drives a RecyclerView of contacts, each an Event, where a null entry in the same list stands for
 * the loading row. getItemViewType picks the row type from whether the entry is null, and view
 * creation and binding follow that choice. addAll, addLoading, removeLoading and clear change the
 * list and report the exact change to the RecyclerView. Calling removeLoading before addAll keeps
 * the loading row from sitting between old and new contacts.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.form.model.ContactAffiliation;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.presentation.MyApplication;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the contacts of the directory, each with picture, name and class year, and a loading row
 * at the end while a page loads. A tapped contact is published to getPublisher's subscribers.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_LOADING = 1;

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * The loading row is a null item, so getCount leaves it out.
     */
    private final List<Event> contacts = new ArrayList<Event>();
    /**
     * A PublishSubject hands each tap only to the subscribers present at that moment; a later
     * subscriber misses earlier taps.
     */
    private final PublishSubject<Event> publisher = PublishSubject.create();

    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView pictureView;
        TextView nameView;
        TextView classYearView;

        public ContactViewHolder(View itemView)
        {
            super(itemView);
            pictureView = (ImageView)itemView.findViewById(R.id.imgvwProfilePicture);
            nameView = (TextView)itemView.findViewById(R.id.txtvwName);
            classYearView = (TextView)itemView.findViewById(R.id.txtvwClassYear);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // getAdapterPosition is NO_POSITION while the row is being removed or the data changed
            // without a new layout yet; the null check skips a position that now holds the loading
            // row.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && contacts.get(position) != null)
            {
                publisher.onNext(contacts.get(position));
            }
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public LoadingViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public DirectoryAdapter(Activity activity)
    {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public Observable<Event> getPublisher()
    {
        return publisher;
    }

    /**
     * The number of contacts, without the loading row.
     */
    public int getCount()
    {
        // Counts only real contacts: with 20 contacts and the loading row, getItemCount is 21 and
        // this returns 20.
        int count = 0;
        for (Event contact : contacts)
        {
            if (contact != null)
            {
                count++;
            }
        }
        return count;
    }

    public void clear()
    {
        // Also drops any loading row, and rebinds every visible row.
        contacts.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Event> newContacts)
    {
        // The start is read before appending: with 20 entries, adding 10 reports positions 20 to
        // 29 as inserted.
        int start = contacts.size();
        contacts.addAll(newContacts);
        notifyItemRangeInserted(start, newContacts.size());
    }

    /**
     * Appends the loading row; every caller passes null, the item that stands for it.
     */
    public void addLoading(Event loadingItem)
    {
        contacts.add(loadingItem);
        notifyItemInserted(contacts.size() - 1);
    }

    public void removeLoading()
    {
        // lastIndexOf finds the loading row even if contacts were added after it; with none
        // present it returns -1 and nothing changes, so an extra call is harmless.
        int position = contacts.lastIndexOf(null);
        if (position >= 0)
        {
            contacts.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount()
    {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return contacts.get(position) == null ? TYPE_LOADING : TYPE_CONTACT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_LOADING)
        {
            return new LoadingViewHolder(inflater.inflate(R.layout.listitem_loading, parent, false));
        }
        return new ContactViewHolder(inflater.inflate(R.layout.listitem_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        Event contact = contacts.get(position);
        if (contact == null)
        {
            return;
        }

        // Only null entries get TYPE_LOADING, so a non-null entry's holder was made as a
        // ContactViewHolder.
        ContactViewHolder holder = (ContactViewHolder)viewHolder;
        holder.nameView.setText(contact.getGivenName() + " " + contact.getFamilyName());

        // -1 means no class year, as in the profile.
        if (-1 != contact.getYearClass())
        {
            holder.classYearView.setText(String.format(activity.getString(R.string.Class_Of), contact.getYearClass()));
            holder.classYearView.setVisibility(View.VISIBLE);
        }
        else
        {
            // The year line is hidden in this branch so a recycled row does not keep the year of
            // the contact it showed before.
            holder.classYearView.setVisibility(View.GONE);
        }

        // The loader comes from the application object, which sets its instance in onCreate before
        // any screen exists.
        ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
        ContactAffiliation linkedIn = contact.getLinkedIn();
        // Without a LinkedIn avatar URL the default picture is loaded explicitly, which also
        // replaces any picture left in a recycled row.
        if (null != linkedIn && !TextUtils.isEmpty(linkedIn.getAvatarUrl()))
        {
            imageLoader.loadUrlInto(activity, linkedIn.getAvatarUrl(), R.drawable.default_avatar, R.drawable.default_avatar, holder.pictureView);
        }
        else
        {
            imageLoader.loadResourceInto(activity, R.drawable.default_avatar, holder.pictureView);
        }
    }
}
