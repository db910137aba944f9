/*
 * Shows how the current user's compatibility questionnaire answers compare with those of another
 * user, whose GUID comes from the fragment arguments. onResume shows a loading state, registers
 * the fragment with the session's compatibility manager and starts fetching that user's answered
 * questions. When the manager reports the fetch is done, update groups the answered questions by
 * category into targetAnswerMap and refreshView renders the score header and the answer list.
 * Tapping the header opens a dialog with one row per category; picking a row changes the shared
 * filterCategory, which both the header and the list adapter read on their next refresh.
 */
package com.cyderix.cyderix.ui.fragments.compatibility;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CompatibilityCategory;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Compatibility;
import com.cyderix.cyderix.data.objects.json.CompatibilityAnswerComparison;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestion;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestionAnswered;
import com.cyderix.cyderix.data.objects.json.CompatibilityScoreCategory;
import com.cyderix.cyderix.data.objects.json.CompatibilityUserAnswer;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.app.ZAlertDialog;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class CompatibilityComparisonFragment extends ZFragment implements Listener {

    /**
     * Category currently shown in the header and list. It starts at OVERALL, and only a tap on a
     * filter dialog row changes it. Both adapters read it at draw time, so a notifyDataSetChanged
     * is enough to switch the list.
     */
    private CompatibilityCategory filterCategory = CompatibilityCategory.OVERALL;
    /**
     * Answered-question entries per category, rebuilt by createFilteredLists on each completed
     * fetch. It stays null until the first successful fetch.
     */
    private HashMap<CompatibilityCategory, ArrayList<Object>> targetAnswerMap;
    /**
     * Kept so that a filter row's click handler can dismiss the dialog that contains it.
     */
    private ZDialogFragment filterDialog;

    /**
     * Argument key for the compared user's GUID. The value is used both to start the fetch and to
     * look up that user's Compatibility in the manager's map store.
     */
    public static final String EXTRA_USER_GUID = CompatibilityComparisonFragment.class.getCanonicalName() + "EXTRA_USER_GUID";

    /**
     * Inflates the layout and wires the header as the trigger for the category filter dialog.
     * Loading and data binding happen in onResume, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compatibility_comparison_fragment);
        // Each tap builds a fresh dialog whose list rows are drawn from the compared user's
        // current Compatibility. Nothing is shown when there is no session.
        view.findViewById(R.id.layoutHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSupportActivity(), 2).setAlertDialogClass(ZAlertDialog.class);
                View dialogView = getLayoutInflater().inflate(R.layout.compatibility_filter_dialog, null);
                alertDialogBuilder.setView(dialogView);
                alertDialogBuilder.setTitle(getString(R.string.Filter));

                ZDialogFragment.Builder builder = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM)
                        .setDialog(alertDialogBuilder.create());

                CyderixSession session = CyderixApplication.getApplication().getSession();
                if (session != null) {
                    // The same Compatibility instance feeds every dialog row, so each row can show
                    // that category's score and hearts.
                    Compatibility compatibility = session.getCompatibilityManager().getCompatibilityMapStore().get(getArguments().getString(EXTRA_USER_GUID));

                    ListView listLayout = (ListView) dialogView.findViewById(R.id.layoutList);
                    listLayout.setAdapter(new CompatibilityFilterAdapter(compatibility));

                    // Stored before any row can be tapped, so the row click handler can call
                    // dismiss on it.
                    filterDialog = builder.create();
                    showPopoverDialogFragment(filterDialog);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every resume: it hides the content behind the loading view and refetches. The
     * content becomes visible again only through update, on either the completed or the failed
     * event.
     */
    @Override
    public void onResume() {
        super.onResume();

        getView().findViewById(R.id.layoutContent).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCompatibilityManager().addListener(this);
            // The result arrives asynchronously through update(), which is why the listener is
            // registered before the fetch starts.
            session.getCompatibilityManager().fetchAnsweredQuestions(getArguments().getString(EXTRA_USER_GUID));
        }
    }

    @Override
    protected String getScreenName() {
        return "CompatibilityComparison";
    }

    /**
     * Undoes the addListener from onResume so the manager stops delivering updates to this
     * fragment.
     */
    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCompatibilityManager().removeListener(this);
        }
    }

    /**
     * Redraws the header for the current filterCategory and makes the list reflect
     * targetAnswerMap. The list adapter is created once and then only notified, because it reads
     * the map and filter at draw time.
     */
    private void refreshView() {
        View view = getView();
        ListView listViewCompatibilities = (ListView) view.findViewById(R.id.listViewCompatibilities);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            Compatibility compatibility = session.getCompatibilityManager().getCompatibilityMapStore().get(getArguments().getString(EXTRA_USER_GUID));

            // Passes the field filterCategory in. The method's own parameter of the same name
            // shadows it, which lets the dialog rows reuse the method with other categories.
            setupFilterView(compatibility, filterCategory, view);

            CompatibilityComparisonAdapter adapter = (CompatibilityComparisonAdapter) listViewCompatibilities.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }else{
                CompatibilityComparisonAdapter adapter2 = new CompatibilityComparisonAdapter();
                listViewCompatibilities.setAdapter(adapter2);
                
            }
        }
    }

    /**
     * Only the two answered-question fetch events are handled. Every other event from the
     * compatibility manager is ignored.
     */
    @Override
    public void update(Update anUpdate) {
        if (anUpdate.getEvent() == UpdateEvent.COMPATIBILITY_ANSWERED_GET_FETCH_COMPLETED) {
            // Builds the grouped lists before refreshView, because the list adapter's count and
            // items come from targetAnswerMap.
            createFilteredLists();

            getView().findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);

            refreshView();
        } else {
            // On failure the loading view is still swapped for the content, so the previous list,
            // or an empty one, stays visible behind the alert.
            if (anUpdate.getEvent() == UpdateEvent.COMPATIBILITY_ANSWERED_GET_FETCH_FAILED) {
                getView().findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
                showAlertDialog();
            }
        }
    }

    /**
     * Rebuilds targetAnswerMap from the manager's answered-question store. Each answered question
     * contributes one entry, either its answer comparison or the raw answer. That entry goes into
     * the OVERALL list and also into its question's own category list. With no session the old map
     * is left untouched.
     */
    private void createFilteredLists() {
        HashMap<CompatibilityCategory, ArrayList<Object>> filterMap = new HashMap<CompatibilityCategory, ArrayList<Object>>();

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Every category gets a list up front, even an empty one. The later get() calls and
            // the list adapter can then rely on a non-null list for any category.
            for (CompatibilityCategory cat : CompatibilityCategory.values()) {
                filterMap.put(cat, new ArrayList<Object>());
            }

            // Iteration order follows the answered-question store's values(), so the list order is
            // whatever that store yields.
            for (CompatibilityQuestionAnswered answer : session.getCompatibilityManager().getCompatibilityQuestionAnsweredMapStore().values()) {

                CompatibilityQuestion question = session.getCompatibilityManager().getCompatibilityQuestionMapStore().get(answer.getQuestionId());
                // Prefer the answer comparison when one exists, otherwise fall back to the plain answer
                Object entry;
                if(session.getCompatibilityManager().getCompatibilityAnswerComparisonMapStore().containsKey(answer.getKey())){
                    entry = session.getCompatibilityManager().getCompatibilityAnswerComparisonMapStore().get(answer.getKey());
                }else{
                    entry = answer;
                }

                // OVERALL receives every entry, including those whose question is unknown or has
                // no category.
                filterMap.get(CompatibilityCategory.OVERALL).add(entry);
                
                // The OVERALL check stops an OVERALL-tagged question from being added to that list
                // a second time.
                if(question != null && question.getCategory() != null && question.getCategory() != CompatibilityCategory.OVERALL){
                    filterMap.get(question.getCategory()).add(entry);
                }
            }

            // The map is swapped in only once it is complete, so the adapter never sees a
            // half-built map.
            targetAnswerMap = filterMap;
        }
    }
    
    /**
     * Fills parentView with five hearts. The first ceil(score / 20) of them use onDrawable and the
     * rest use offDrawable, which assumes a score from 0 to 100.
     */
    private void layoutHearts(ViewGroup parentView, int score, int onDrawable, int offDrawable){
        parentView.removeAllViews();
        
        final int numOfHearts = 5;
        int fullValue =  100 / numOfHearts;
        // The float division avoids integer truncation before the ceil. For example, a score of 45
        // gives ceil(2.25) = 3 filled hearts, 1 gives 1, 0 gives 0, and 100 gives all 5.
        int fullHearts = (int) Math.ceil(score / (float)fullValue );

        for(int i = 0; i < numOfHearts; i++){
            ImageView heart = new ImageView(getSupportActivity());
            if(i < fullHearts){
                heart.setImageResource(onDrawable);
            }else{
                heart.setImageResource(offDrawable);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // Only hearts after the first get a 4dp gap, so the row has no leading space.
            if(i>0){
                layoutParams.leftMargin = ViewUtils.dpToPx(4);
            }
            
            parentView.addView(heart, layoutParams);
        }

    }

    /**
     * Writes hearts, a percentage score and a category label into whichever view holds these ids.
     * It serves both the fragment header and each filter dialog row. OVERALL uses the
     * compatibility's overall match. Any other category reads its score entry from
     * compatibility.getCategories().
     */
    private void setupFilterView(Compatibility compatibility, CompatibilityCategory filterCategory, View view) {
        if (filterCategory == CompatibilityCategory.OVERALL) {
            org.holoeverywhere.widget.LinearLayout heartsLayout = (org.holoeverywhere.widget.LinearLayout) view.findViewById(R.id.layoutHearts);
            layoutHearts(heartsLayout, compatibility.getMatch(), R.drawable.compatibility_heart_filled_small, R.drawable.compatibility_heart_empty_small);

            TextView scoreTextView = (TextView) view.findViewById(R.id.textViewCompatibilityScore);
            scoreTextView.setText(compatibility.getMatch().toString() + "%");

            TextView categoryTextView = (TextView) view.findViewById(R.id.textViewCompatibilityCategory);
            categoryTextView.setText(getString(R.string.Overall_Match));
        } else {
            // The entry is keyed by the category enum, and its localized name becomes the label
            // shown.
            CompatibilityScoreCategory category = compatibility.getCategories().get(filterCategory);

            org.holoeverywhere.widget.LinearLayout heartsLayout = (org.holoeverywhere.widget.LinearLayout) view.findViewById(R.id.layoutHearts);
            layoutHearts(heartsLayout, category.getMatch(), R.drawable.compatibility_heart_filled_small, R.drawable.compatibility_heart_empty_small);   

            TextView scoreTextView = (TextView) view.findViewById(R.id.textViewCompatibilityScore);
            scoreTextView.setText(category.getMatch().toString() + "%");

            TextView categoryTextView = (TextView) view.findViewById(R.id.textViewCompatibilityCategory);
            categoryTextView.setText(category.getLocalizedName());
        }

        
    }

    /**
     * Backs the filter dialog. It lists every CompatibilityCategory in enum order, with each row
     * previewing that category's score for the compared user.
     */
    private class CompatibilityFilterAdapter extends BaseAdapter {

        final Compatibility compatibility;

        public CompatibilityFilterAdapter(Compatibility compatibility) {
            this.compatibility = compatibility;
        }

        @Override
        public int getCount() {
            return CompatibilityCategory.values().length;
        }

        @Override
        public Object getItem(int i) {
            return CompatibilityCategory.values()[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final CompatibilityCategory category = (CompatibilityCategory) getItem(i);

            // A new row is inflated on every call. The recycled view argument is not reused.
            View detailItem = getLayoutInflater().inflate(R.layout.compatibility_filter_item_layout, null);

            setupFilterView(compatibility, category, detailItem);
            
            detailItem.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Sets the fragment-wide filter before refreshView, so both the header and the
                    // answer list switch to the chosen category.
                    filterCategory = category;
                    refreshView();
                    filterDialog.dismiss();
                }
            });

            return detailItem;

        }
    }

    /**
     * Lists the entries of targetAnswerMap for the current filterCategory. It has no state of its
     * own and reads the field on each call.
     */
    private class CompatibilityComparisonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero when the selected category has no list.
            return targetAnswerMap.get(filterCategory) == null?0:targetAnswerMap.get(filterCategory).size();
        }

        @Override
        public Object getItem(int pos) {
            return targetAnswerMap.get(filterCategory).get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        /**
         * Chooses the row layout from the entry's type. A raw CompatibilityQuestionAnswered
         * becomes a prompt to compare answers. A CompatibilityAnswerComparison becomes
         * side-by-side cards for the compared user and the current user. A missing session, a
         * missing question or an unknown type yields an empty View instead.
         */
        @Override
        public View getView(int pos, View view, ViewGroup arg2) {

            LayoutInflater inflater = LayoutInflater.from(getLayoutInflater());

            View myView;
            
            CyderixSession session = CyderixApplication.getApplication().getSession();
            
            if(session == null){
                myView = new View(getSupportActivity());
            }else{
                
                Object entry = getItem(pos);

                // An entry of this type means the manager held no comparison for the question, so
                // the row offers to open the questionnaire instead of showing two answers.
                if (entry instanceof CompatibilityQuestionAnswered) {
                    myView = inflater.inflate(R.layout.compatibility_unanswered_list_item, null);
                    
                    CompatibilityQuestionAnswered answer = (CompatibilityQuestionAnswered) entry;
                    final CompatibilityQuestion question = session.getCompatibilityManager().getCompatibilityQuestionMapStore().get(answer.getQuestionId());
                    
                    if(question == null){
                        myView = new View(getSupportActivity());
                    }else{
                    
                        TextView questionText = (TextView) myView.findViewById(R.id.textViewQuestion);
                        questionText.setText(question.getLocalizedText());

                        Button button = (Button) myView.findViewById(R.id.buttonCompatibility);
                        button.setText(R.string.Compare_Your_Answers);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                // Opens the questionnaire overlay starting at this row's question.
                                bundle.putInt(CompatibilityQuestionnaireFragment.EXTRA_FIRST_QUESTION_ID, question.getKey());

                                MainActivity.launchOverlayWithArgs(CompatibilityQuestionnaireFragment.class, bundle);
                            }
                        });
                    }
                }else if(entry instanceof CompatibilityAnswerComparison){
                    
                    myView = inflater.inflate(R.layout.compatibility_answered_list_item, null);

                    // The question, the current user's answer and the compared user's answer are
                    // each looked up by the comparison's question id. A missing question or
                    // compared answer drops the row to an empty View.
                    CompatibilityAnswerComparison comparison = (CompatibilityAnswerComparison) entry;
                    CompatibilityQuestion question = session.getCompatibilityManager().getCompatibilityQuestionMapStore().get(comparison.getQuestionId());
                    CompatibilityUserAnswer userAnswer = (CompatibilityUserAnswer) session.getCompatibilityManager().getCompatibilityUserAnswerMapStore().get(comparison.getQuestionId());
                    CompatibilityQuestionAnswered targetAnswer = (CompatibilityQuestionAnswered) session.getCompatibilityManager().getCompatibilityQuestionAnsweredMapStore().get(comparison.getQuestionId());
                    if(question == null || targetAnswer == null){
                        myView = new View(getSupportActivity());
                    }else{
                        
                        TextView questionText = (TextView) myView.findViewById(R.id.textViewQuestion);
                        questionText.setText(question.getLocalizedText());

                        RelativeLayout targetCardLayout = (RelativeLayout) myView.findViewById(R.id.targetCard);
                        TextView targetAnswerText = (TextView) targetCardLayout.findViewById(R.id.textViewAnswer);
                        // Answer text is looked up by id in the question's answers map. The Long
                        // id is narrowed to an Integer key for that lookup.
                        targetAnswerText.setText(question.getAnswers().get(Integer.valueOf(comparison.getAnswerIdTarget().intValue())).getAnswer());
                        
                        TextView theirAnswerImportanceText = (TextView) targetCardLayout.findViewById(R.id.textViewImportance);
                        theirAnswerImportanceText.setText(targetAnswer.getImportance().toLocalizedString(null));
                        
                        UserImageView targetImage = (UserImageView) targetCardLayout.findViewById(R.id.userImage);
                        targetImage.setUserGuid(comparison.getTargetGuid());

                        RelativeLayout userCardLayout = (RelativeLayout) myView.findViewById(R.id.userCard);
                        TextView userAnswerText = (TextView) userCardLayout.findViewById(R.id.textViewAnswer);

                        // The current user's answer and importance are each filled only when
                        // present, so a card can show just the picture.
                        if(comparison.getAnswerIdCurrent() != null){
                            userAnswerText.setText(question.getAnswers().get(Integer.valueOf(comparison.getAnswerIdCurrent().intValue())).getAnswer());
                        }
                        
                        TextView userAnswerImportanceText = (TextView) userCardLayout.findViewById(R.id.textViewImportance);
                        if(userAnswer != null && userAnswer.getImportance() != null){
                            userAnswerImportanceText.setText(userAnswer.getImportance().toLocalizedString(null));
                        }
                        
                        UserImageView userImage = (UserImageView) userCardLayout.findViewById(R.id.userImage);
                        userImage.setUserGuid(session.getUserGuid());

                        // Both acceptability flags are compared with Boolean.TRUE. When both
                        // match, the row shows the heart on a pink background; otherwise the heart
                        // is hidden and the background is white.
                        if (comparison.getIsAcceptableTarget() == Boolean.TRUE && comparison.getIsAcceptableCurrent() == Boolean.TRUE) {
                            ImageView heart = (ImageView) myView.findViewById(R.id.imageViewHeart);
                            heart.setVisibility(View.VISIBLE);

                            org.holoeverywhere.widget.LinearLayout main = (org.holoeverywhere.widget.LinearLayout) myView.findViewById(R.id.layoutMain);
                            main.setBackgroundColor(getResources().getColor(R.color.pink));
                        } else {
                            ImageView heart = (ImageView) myView.findViewById(R.id.imageViewHeart);
                            heart.setVisibility(View.GONE);

                            org.holoeverywhere.widget.LinearLayout main = (org.holoeverywhere.widget.LinearLayout) myView.findViewById(R.id.layoutMain);
                            main.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }else{
                        // Reached when the entry is neither of the two known types, which yields
                        // an empty placeholder row.
                        myView = new View(getSupportActivity());
                    }
            }
            return myView;
        }
    }
}
