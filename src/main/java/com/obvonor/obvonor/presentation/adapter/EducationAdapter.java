/*
 * Shows a list of Education entries, one row per entry with school, degree, major and class year.
 * Each text view is shown only when its value is non-empty, and is set to GONE otherwise. Entries
 * marked hidden get a visible hidden icon and grey text instead of black. Rows are recycled
 * through a holder kept in the view's tag, so every bind sets visibility and colour for each view.
 * That clears whatever the previous entry left.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.Education;

import java.util.List;

public class EducationAdapter extends BaseAdapter
{
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly, so changes made by the caller show
     * once the adapter is notified.
     */
    private final List<Education> educations;

    private class EducationViewHolder
    {
        TextView schoolName;
        TextView degree;
        TextView major;
        TextView classYear;
        ImageView hiddenIcon;

        /**
         * Finds each child view once when a row is inflated; later binds of a recycled row reuse
         * these references instead of calling findViewById.
         */
        public EducationViewHolder(View convertView)
        {
            hiddenIcon = (ImageView)convertView.findViewById(R.id.imgvwHidden);
            schoolName = (TextView)convertView.findViewById(R.id.txtvwSchoolName);
            degree = (TextView)convertView.findViewById(R.id.txtvwDegree);
            major = (TextView)convertView.findViewById(R.id.txtvwMajor);
            classYear = (TextView)convertView.findViewById(R.id.txtvwClassYear);
        }
    }

    public EducationAdapter(Context context, List<Education> educations)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.educations = educations;
    }

    @Override
    public int getCount()
    {
        return educations.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getEducation(position);
    }

    public Education getEducation(int position)
    {
        return educations.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        EducationViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_education, parent, false);
            holder = new EducationViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (EducationViewHolder)convertView.getTag();
        }

        final Education education = getEducation(position);

        String schoolName = education.getSchoolName();
        // TextUtils.isEmpty treats null and "" alike, so an entry with no school name collapses
        // the view and frees its space rather than leaving a blank line.
        if (!TextUtils.isEmpty(schoolName))
        {
            holder.schoolName.setVisibility(View.VISIBLE);
            holder.schoolName.setText(schoolName);
        }
        else
        {
            holder.schoolName.setVisibility(View.GONE);
        }

        String degree = education.getDegree();
        if (!TextUtils.isEmpty(degree))
        {
            holder.degree.setVisibility(View.VISIBLE);
            holder.degree.setText(degree);
        }
        else
        {
            holder.degree.setVisibility(View.GONE);
        }

        String major = education.getMajor();
        if (!TextUtils.isEmpty(major))
        {
            holder.major.setVisibility(View.VISIBLE);
            holder.major.setText(major);
        }
        else
        {
            holder.major.setVisibility(View.GONE);
        }

        String classYear = education.getClassYear();
        if (!TextUtils.isEmpty(classYear))
        {
            holder.classYear.setVisibility(View.VISIBLE);
            holder.classYear.setText(classYear);
        }
        else
        {
            holder.classYear.setVisibility(View.GONE);
        }

        // Both branches set the icon and the colour; setting only one would let a recycled row
        // keep the grey or the icon of a hidden entry. The hidden icon goes INVISIBLE, keeping its
        // space, unlike the text views, which go GONE.
        int textColor;
        if (education.isHidden())
        {
            holder.hiddenIcon.setVisibility(View.VISIBLE);
            textColor = context.getResources().getColor(R.color.grey);
        }
        else
        {
            holder.hiddenIcon.setVisibility(View.INVISIBLE);
            textColor = context.getResources().getColor(R.color.black);
        }
        holder.schoolName.setTextColor(textColor);
        holder.degree.setTextColor(textColor);
        holder.major.setTextColor(textColor);
        holder.classYear.setTextColor(textColor);

        return convertView;
    }
}
