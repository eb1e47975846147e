/*
 * Binds a list of CardsPost items to card rows, each filled by its holder's showDetails. A card's
 * type string, compared against four codes while ignoring case, decides two things. It sets
 * whether the card shows at full opacity or faded under a blinking coming-soon overlay. It also
 * picks which popup the know-more box pushes through NewWalletActivityDetails.pushFragments. In
 * the description, the phrase "Terms & Conditions" is drawn bold and made a link that pushes a
 * popup with the card's terms. Exceptions while binding or clicking are printed and swallowed, so
 * a failing item leaves its row with whatever had been set before the failure.
 */
package com.mm.parentconcern;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.activity.KnowMorePostPopupFragment;
import com.mm.parentconcern.lib.CustomTypefaceSpan;

import java.util.ArrayList;

public class CardPostAdapter extends RecyclerView.Adapter<CardPostAdapter.ViewHolder> {
    /**
     * Card type codes; every comparison uses equalsIgnoreCase, so the letter case in the data does
     * not matter.
     */
    String POST_TYPE = "FMVDO";
    String CONNECTION_TYPE = "FMCONN";
    String CHAT_TYPE = "FMCONNCHAT";
    String REFER_FRIEND_TYPE = "FMCONNREF";
    /**
     * Held by reference, so getItemCount reads the size of the caller's list each time it is
     * asked.
     */
    ArrayList<CardsPost> cardList;
    /**
     * Host used to push popups, as Glide's request owner, and through getActivity() to load the
     * bold font.
     */
    private final NewWalletActivityDetails mContext;


    public CardPostAdapter(NewWalletActivityDetails context, ArrayList<CardsPost> cardList) {
        this.mContext = context;
        this.cardList = cardList;
    }

    @NonNull
    @Override
    public CardPostAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_post_layout, parent, false);
        return new CardPostAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardPostAdapter.ViewHolder holder, int position) {
        // A failure while filling one row is printed and dropped so the RecyclerView keeps binding
        // other rows.
        try {
            holder.showDetails(cardList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout knowMoreTextBox;
        TextView description, name, comingSoonText;
        ImageView Icon;
        LinearLayout mainBox;
        RelativeLayout comingSoonBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            knowMoreTextBox = (RelativeLayout)itemView.findViewById(R.id.knowMoreTextBox);
            description = (TextView) itemView.findViewById(R.id.description);
            name = (TextView) itemView.findViewById(R.id.name);
            Icon = (ImageView) itemView.findViewById(R.id.Icon);
            comingSoonText = (TextView) itemView.findViewById(R.id.comingSoonText);
            comingSoonBox = (RelativeLayout)itemView.findViewById(R.id.comingSoonBox);
            mainBox = (LinearLayout)itemView.findViewById(R.id.mainBox);

        }

        /**
         * Fills the recycled row for one card: click target, opacity and overlay, name, icon, then
         * description. Views are set on every call because the holder may still show an earlier
         * card.
         */
        public void showDetails(CardsPost cardsPost) {
            try {
                // Captured by the click listener. A null type makes the opacity check below throw
                // after the listener is set, and the outer catch then skips the remaining setup.
                String cardType = cardsPost.getType();



                // The listener is replaced on each bind so a recycled holder opens the popup for
                // the card it now shows.
                knowMoreTextBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // These are separate ifs, but the four codes differ, so at most one
                            // popup is pushed; an unknown type does nothing on click.
                            if (cardType.equalsIgnoreCase(POST_TYPE)) {
                                KnowMorePostPopupFragment knowMorePostPopupFragment = new KnowMorePostPopupFragment();
                                knowMorePostPopupFragment.setTerms(cardsPost.getTerms());
                                mContext.pushFragments(knowMorePostPopupFragment, false, true, null);
                            }
                            if (cardType.equalsIgnoreCase(CONNECTION_TYPE)) {
                                KnowMoreConnectionPopupFragment knowMorePopupFragment = new KnowMoreConnectionPopupFragment();
                                knowMorePopupFragment.setTerms(cardsPost.getTerms());
                                mContext.pushFragments(knowMorePopupFragment, false, true, null);
                            }
                            if (cardType.equalsIgnoreCase(CHAT_TYPE)) {
                                KnowMoreChatPopupFragment knowMoreChatPopupFragment = new KnowMoreChatPopupFragment();
                                knowMoreChatPopupFragment.setTerms(cardsPost.getTerms());
                                mContext.pushFragments(knowMoreChatPopupFragment, false, true, null);
                            }
                            // Unlike the other three popups, the refer-friend popup is given no
                            // terms.
                            if (cardType.equalsIgnoreCase(REFER_FRIEND_TYPE)){
                                ReferFriendPopupFragment referFriendPopupFragment = new ReferFriendPopupFragment();
                                mContext.pushFragments(referFriendPopupFragment, false, true, null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


                // Both branches set alpha and overlay visibility, so a recycled row never keeps
                // the faded look of a previous unsupported card.
                if (cardType.equalsIgnoreCase(POST_TYPE) || cardType.equalsIgnoreCase(CONNECTION_TYPE) || cardType.equalsIgnoreCase(CHAT_TYPE) || cardType.equalsIgnoreCase(REFER_FRIEND_TYPE)){
                    mainBox.setAlpha(1f);
                    comingSoonBox.setVisibility(View.GONE);
                }else{
                    // Unsupported card type: fade the card and blink the "coming soon" label
                    mainBox.setAlpha(0.3f);
                    Animation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(600);
                    a.setStartOffset(20);
                    a.setRepeatMode(Animation.REVERSE);
                    a.setRepeatCount(Animation.INFINITE);
                    comingSoonText.startAnimation(a);
                    comingSoonBox.setVisibility(View.VISIBLE);
                }
                name.setText(cardsPost.getName());
                // Glide loads the card's image into the icon asynchronously, tied to the host
                // passed to with().
                Glide.with(mContext)
                        .load(cardsPost.getImage())
                        .into(Icon);

                // Link handler for the terms phrase; it pushes a terms popup carrying this card's
                // terms.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        try {
                            TermsAndConditionPopupFragment termsAndConditionPopupFragment = new TermsAndConditionPopupFragment();
                            termsAndConditionPopupFragment.setTerms(cardsPost.getTerms());
                            mContext.pushFragments(termsAndConditionPopupFragment, false, true, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The superclass applies the link colour and an underline; the underline
                        // is then turned off, so the phrase shows link-coloured and bold but not
                        // underlined.
                        super.updateDrawState(ds);
                        try {
                            ds.setUnderlineText(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                 String postDescription = cardsPost.getDescription();
                // A description without the exact phrase, case included, is shown as plain text
                // with no link.
                if (postDescription.contains("Terms & Conditions")) {
                    String stringArray[] = postDescription.split("Terms & Conditions", -1);
                    // A limit of -1 keeps trailing empty strings, so a description ending in the
                    // phrase still yields two parts.
                    if (stringArray.length > 1) {
                        SpannableStringBuilder ss = new SpannableStringBuilder();
                        SpannableString beforeTerms = new SpannableString(stringArray[0]);

                        ss.append(beforeTerms);
                        String termsPhrase = "Terms & Conditions";
                        SpannableString termsText = new SpannableString(termsPhrase);

                        // Bold Lato is applied across the whole phrase before it is appended, so
                        // the styling goes with it into the builder.
                        termsText.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(mContext.getActivity(), R.font.lato_bold)), 0, termsText.length(), 0);


                        ss.append(termsText);
                        // Snapshot of the text up to the end of the phrase; its length gives the
                        // link's end index. For "Read the Terms & Conditions now", the link runs
                        // from 9 to 27.
                        String textUpToTerms = String.valueOf(ss);

                        SpannableString afterTerms = new SpannableString(stringArray[1]);
                        ss.append(afterTerms);

                        // Without LinkMovementMethod the TextView would not pass taps to the
                        // ClickableSpan.
                        description.setMovementMethod(LinkMovementMethod.getInstance());
                        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase
                        // outside the link.
                        ss.setSpan(clickableSpan, beforeTerms.length(), textUpToTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // BufferType.SPANNABLE keeps the spans when the TextView stores the text.
                        description.setText(ss, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    // Plain text here replaces any link text left in the recycled row.
                    description.setText(postDescription);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
