/*
 * Feeds a ListView with boost result rows from a mixed list of past boost statistics
 * (BoostStatsListItem) and live campaigns (BoostInfo). getView binds either kind into one shared
 * row layout, choosing by each object's runtime type. setBoostStats replaces the whole list and
 * addBoost puts a campaign on top; each calls notifyDataSetChanged so the list redraws. Rows are
 * recycled through a view holder kept in the row's tag, so every bind must set each view it shows,
 * including showing or hiding the active-boost frame.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.BoostStatsListItem;
import com.cyderix.cyderix.ui.widgets.TextViewHelper;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BoostAdapter extends BaseAdapter {

    Context context;
    /**
     * Index 0 is the top row, and objects of both types sit side by side. An object of any other
     * type gets only the labels set in getView; its numbers stay as the recycled row had them.
     */
    List<Object> items;

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class BoostViewHolder {
        TextView viewsText;
        TextView messagesText;
        TextView interestsText;
        TextView chatsText;
        TextView totalViewsText;
        TextView dateText;
        TextView activeBoostText;
        View activeBoostFrame;
        ImageView batteryImage;
    }

    public BoostAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so the list has no per-item ids to tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BoostViewHolder holder;
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            view = LayoutInflater.from(this.context).inflate(R.layout.boost_results_row, parent, false);
            holder = new BoostViewHolder();
        	holder.viewsText = (TextView) view.findViewById(R.id.textViewBoostResultsViews);
        	holder.messagesText = (TextView) view.findViewById(R.id.textViewBoostResultsMessages);
        	holder.interestsText = (TextView) view.findViewById(R.id.textViewBoostResultsInterests);
        	holder.chatsText = (TextView) view.findViewById(R.id.textViewBoostResultsChats);
        	holder.totalViewsText = (TextView) view.findViewById(R.id.textViewBoostResultsTotalViews);
        	holder.dateText = (TextView) view.findViewById(R.id.textViewBoostResultsRowDate);
        	holder.activeBoostText = (TextView) view.findViewById(R.id.textViewBoostResultsRowActiveBoost);
        	holder.activeBoostFrame = view.findViewById(R.id.frameLayoutBoostResultsRowActiveBoost);
        	holder.batteryImage = (ImageView) view.findViewById(R.id.imageViewBoostResultsRowActiveBoostBattery);
            view.setTag(holder);
        } else {
            holder = (BoostViewHolder) view.getTag();
        }
        
        if (this.items.get(position) instanceof BoostStatsListItem) {
        	final BoostStatsListItem item = (BoostStatsListItem) this.items.get(position);
        	holder.viewsText.setText(Integer.toString(item.getViewsCount()));
            holder.messagesText.setText(Integer.toString(item.getMessagesCount()));
            holder.interestsText.setText(Integer.toString(item.getInterestsCount()));
            holder.chatsText.setText(Integer.toString(item.getChatRequestsCount()));
            holder.totalViewsText.setText(Integer.toString(item.getTotalViewsCount()));
            holder.dateText.setText(TimeUtils.formatLongDate(item.getCreatedTimestamp()));
            // Statistics rows never show the active-boost frame; hiding it here clears one that a
            // recycled row may still show from a campaign.
            holder.activeBoostFrame.setVisibility(View.GONE);
        } else if (this.items.get(position) instanceof BoostInfo) {
        	final BoostInfo item = (BoostInfo) this.items.get(position);
        	holder.viewsText.setText(Integer.toString(item.getBoostCampaignStatsNumViews()));
            holder.messagesText.setText(Integer.toString(item.getBoostCampaignStatsNumMessages()));
            holder.interestsText.setText(Integer.toString(item.getBoostCampaignStatsNumInterests()));
            holder.chatsText.setText(Integer.toString(item.getBoostCampaignStatsNumChatRequests()));
            holder.totalViewsText.setText(Integer.toString(item.getBoostCampaignViewsTotal()));
            holder.dateText.setText(TimeUtils.formatLongDate(item.getBoostCampaignCreatedTimestamp()));
            // Chooses one of five drawables by the share of views still remaining, using strict
            // comparisons. For a total of 200: 160 passes the 150 test, 120 passes 100, 60 passes
            // 50, 10 passes 0, and 0 falls to the last branch. Exactly 150 of 200 drops to the
            // second drawable.
            if (item.getBoostCampaignViewsRemaining() > (item.getBoostCampaignViewsTotal() * 0.75)) {
            	holder.batteryImage.setImageDrawable(context.getResources().getDrawable(2131230946));
            } else if (item.getBoostCampaignViewsRemaining() > (item.getBoostCampaignViewsTotal() * 0.50)) {
            	holder.batteryImage.setImageDrawable(context.getResources().getDrawable(2131230949));
            } else if (item.getBoostCampaignViewsRemaining() > (item.getBoostCampaignViewsTotal() * 0.25)) {
            	holder.batteryImage.setImageDrawable(context.getResources().getDrawable(2131230948));
            } else if (item.getBoostCampaignViewsRemaining() > 0) {
            	holder.batteryImage.setImageDrawable(context.getResources().getDrawable(2131230947));
            } else {
                holder.batteryImage.setImageDrawable(context.getResources().getDrawable(2131230952));
            }
            if (item.getBoostCampaignViewsRemaining() > 0) {
            	holder.activeBoostFrame.setVisibility(View.VISIBLE);
	            // The template gets remaining then total as its two arguments, e.g. 120 and 200,
	            // formatted with Locale.US.
	            String remainingTemplateString = String.format(Locale.US, this.context.getResources().getString(R.string.boost_in_progress_template), item.getBoostCampaignViewsRemaining(), item.getBoostCampaignViewsTotal());
	            holder.activeBoostText.setText(remainingTemplateString);
            } else {
            	holder.activeBoostFrame.setVisibility(View.GONE);
            }
        }

        // Labels are set on every bind, for either item type; the interests label comes from
        // LocalizedStrings.getPreferenceString, which picks between a male and a female string.
        TextViewHelper.setLabel(holder.interestsText, LocalizedStrings.getPreferenceString(R.string.New_Carousel_Admirers_male, R.string.New_Carousel_Admirers_female));
        TextViewHelper.setLabel(holder.chatsText, context.getString(R.string.New_Chat_Requests));
        TextViewHelper.setLabel(holder.viewsText, context.getString(R.string.New_Views));
        TextViewHelper.setLabel(holder.messagesText, context.getString(R.string.New_Messages));
        
        return view;
    }

    public void addBoost(BoostInfo item) {
        // A campaign already in the list, by BoostInfo.equals, is skipped with no redraw.
        if (!this.items.contains(item)) {
        	this.items.add(0, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears everything first, including campaigns added by addBoost, so a campaign meant to stay
     * must be added again after this call.
     */
    public void setBoostStats(List<BoostStatsListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
