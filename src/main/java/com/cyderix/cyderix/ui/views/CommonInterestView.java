/*
 * Fills an already inflated interest card with an icon, a background, a headline and up to five
 * subcategory labels for one interest category. bind looks up its child views by id, so the card's
 * layout must already contain the icon image and the subcategory LinearLayout. pickPluralString
 * chooses the headline string from the subcategory count and the current user's gender settings in
 * the session. onMeasure then widens the horizontal padding of the first two labels that bind
 * added.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.InterestCategory;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.InterestSubcategory;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.TextViewHelper;

import java.util.List;

public class CommonInterestView extends FrameLayout {

    public CommonInterestView(Context context) {
        super(context);
    }

    public CommonInterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(LayoutInflater inflater, InterestCategory interestCategory, List<InterestSubcategory> subcategories) {
        // These stay 0 when the category matches no case below, so the icon, background and
        // headline are then set from resource id 0.
        int resourceIdIcon = 0;
        int resourceIdBackground = 0;
        int resourceIdString = 0;

        switch (interestCategory) {
            case MUSIC:
                resourceIdIcon = 2131231457;
                resourceIdBackground = R.drawable.interest_background_music;
                // Music passes the same pair of ids for singular and plural, so only the gender
                // choice changes its headline.
                resourceIdString = pickPluralString(R.string.both_like_music, R.string.both_like_music_female, R.string.both_like_music, R.string.both_like_music_female, subcategories.size());
                break;

            case MOVIE:
                resourceIdIcon = 2131231456;
                resourceIdBackground = R.drawable.interest_background_movies;
                resourceIdString = pickPluralString(R.string.both_like_movie, R.string.both_like_movie_female, R.string.both_like_movies, R.string.both_like_movies_female,  subcategories.size());
                break;

            case TV:
                resourceIdIcon = 2131231460;
                resourceIdBackground = R.drawable.interest_background_tv;
                resourceIdString = pickPluralString(R.string.both_like_tv_show, R.string.both_like_tv_show_female, R.string.both_like_tv_shows, R.string.both_like_tv_shows_female,  subcategories.size());
                break;

            case BOOK:
                resourceIdIcon = 2131231453;
                resourceIdBackground = R.drawable.interest_background_books;
                resourceIdString = pickPluralString(R.string.both_like_book, R.string.both_like_book_female, R.string.both_like_books, R.string.both_like_books_female,  subcategories.size());
                break;

            case SPORT:
                resourceIdIcon = 2131231459;
                resourceIdBackground = R.drawable.interest_background_sports;
                resourceIdString = pickPluralString(R.string.both_like_sport, R.string.both_like_sport_female, R.string.both_like_sports, R.string.both_like_sports_female,  subcategories.size());
                break;

            case GAME:
                resourceIdIcon = 2131231455;
                resourceIdBackground = R.drawable.interest_background_games;
                resourceIdString = pickPluralString(R.string.both_like_game, R.string.both_like_game_female, R.string.both_like_games, R.string.both_like_games_female,  subcategories.size());
                break;

            case PEOPLE:
                resourceIdIcon = 2131231458;
                resourceIdBackground = R.drawable.interest_background_people;
                resourceIdString = pickPluralString(R.string.both_like_person, R.string.both_like_person_female, R.string.both_like_people, R.string.both_like_people_female,  subcategories.size());
                break;
        }

        ((ImageView)findViewById(R.id.imageViewIcon)).setImageResource(resourceIdIcon);
        TextViewHelper.setStringRes(this, resourceIdString);

        LinearLayout linearLayoutSubcategories = (LinearLayout)findViewById(R.id.linearLayoutSubcategories);
        linearLayoutSubcategories.setBackgroundResource(resourceIdBackground);

        // At most five subcategories are shown; with seven in the list, indexes 0 to 4 become
        // labels and the last two are dropped.
        for (int i = 0; i < subcategories.size() && i < 5; i++) {

            final InterestSubcategory subcategory = subcategories.get(i);
            // Inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height passed
            // to addView give the label its layout params.
            final TextView textView = (TextView)inflater.inflate(R.layout.interest_subcategory_text_view, null);
            textView.setText(subcategory.getDisplayName());
            linearLayoutSubcategories.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns one of four string ids. A count above 1 selects the plural pair, and 0 or 1 selects
     * the singular pair. Within a pair, the female variant is chosen only when both the user's
     * gender and gender preference are FEMALE. Without a session, the defaults MALE and FEMALE
     * pick the male variant. Example: a count of 3 with a female user who prefers females returns
     * pluralMaleFemaleString.
     */
    private int pickPluralString(int singularMaleMaleString, int singularMaleFemaleString, int pluralMaleMaleString, int pluralMaleFemaleString, int count) {

        boolean isFemale = false;
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        Gender myGender = ((userSession != null) ? userSession.getCurrentUser().getGender() : Gender.MALE);
        Gender theirGender = ((userSession != null) ? userSession.getCurrentUser().getGenderPreference() : Gender.FEMALE);

        if (myGender == Gender.FEMALE && theirGender == Gender.FEMALE) {
            isFemale = true;
        }

        if (count > 1) {
            return (isFemale) ? pluralMaleFemaleString : pluralMaleMaleString;
        } else {
            return (isFemale) ? singularMaleFemaleString : singularMaleMaleString;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The superclass measures the children first; the padding below is set afterwards, so it
        // is not part of the measurement just made.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LinearLayout linearLayoutSubcategories = (LinearLayout)findViewById(R.id.linearLayoutSubcategories);
        // Only the first two subcategory labels get 48dp of left and right padding; their top and
        // bottom padding are kept as they are.
        for (int i = 0; i < 2 && i < linearLayoutSubcategories.getChildCount(); i++) {

            TextView textView = (TextView)linearLayoutSubcategories.getChildAt(i);

            int padding = ViewUtils.dpToPx(48);
            textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
        }
    }
}
