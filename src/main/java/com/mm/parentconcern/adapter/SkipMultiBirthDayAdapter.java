/*
 * Shows birthday cards for a SkipHomeFragment from the list inside a MultiBirthday, each with a
 * first name, an avatar and a wish button. With more than two birthdays, the adapter reports
 * Integer.MAX_VALUE items and folds each adapter position back into a list index with a modulo, so
 * scrolling cycles through the list. With one or two birthdays, each is shown once. The wish
 * button calls the fragment's showBirthday with that card's Birthday and true.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.MultiBirthday;

public class SkipMultiBirthDayAdapter extends RecyclerView.Adapter<SkipMultiBirthDayAdapter.ViewHolder> {

    private SkipHomeFragment context;
    /**
     * Its birthday list is read again on every count and bind call.
     */
    private MultiBirthday multiBirthday;

    public SkipMultiBirthDayAdapter(SkipHomeFragment context, MultiBirthday multiBirthday) {
        this.context = context;
        this.multiBirthday = multiBirthday;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_birthday_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With an empty list, nothing is bound.
        if(multiBirthday.getBirthdays().size()>0){
            if (multiBirthday.getBirthdays().size()>2){
                // Wraps the position into the list; for example, with 3 birthdays, position 7
                // shows index 7 % 3 = 1.
                holder.showData(position%multiBirthday.getBirthdays().size());
            }else{
                // With one or two birthdays, the count equals the list size, so the position is
                // already a valid index.
                holder.showData(position);
            }
        }

    }

    @Override
    public int getItemCount() {
        if(multiBirthday.getBirthdays().size()>2){
            // Near-endless count for the cycling case. onBindViewHolder folds positions past the
            // list end back into range.
            return Integer.MAX_VALUE;
        }else {
            return multiBirthday.getBirthdays().size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        //Text View
        TextView userName;
        TextView wishText;

        //Image View
        ImageView userImage;

        //RelativeLayout
        RelativeLayout wishBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            //Text View
            userName = itemView.findViewById(R.id.userName);

            //Image View
            userImage = itemView.findViewById(R.id.userImage);

            //RelativeLayout
            wishBtn = itemView.findViewById(R.id.wishBtn);

            //Text View
            wishText = itemView.findViewById(R.id.wishText);
        }

        /**
         * position here is already a list index. Each use fetches the element again and casts it
         * to Birthday.
         */
        private void showData(int position) {
            try {
                userName.setText(((Birthday) multiBirthday.getBirthdays().get(position)).getFirstName());

                // A non-numeric id throws here, skipping the avatar, label and wish button for
                // this card. The outer catch only prints it.
                int userId = Integer.parseInt(((Birthday) multiBirthday.getBirthdays().get(position)).getUserId());
                String imageUrl = ((Birthday) multiBirthday.getBirthdays().get(position)).getImageUrl();


                try {
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            // Remote avatar with a 500 ms cross-fade and a circle crop, showing a
                            // half-size thumbnail first. A failure is only printed.
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Fallback avatar for a null or non-http URL, chosen from the numeric id.
                        int placeHolder = Utils.getRandomProfileImage(context.getActivity(), userId);
                        userImage.setImageResource(placeHolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Takes the first space-separated piece of the first name; for example, "A B"
                // gives "Wish A". It is used only when imageUrl is non-null; otherwise the label
                // is plain "Wish".
                String[] gender = ((Birthday) multiBirthday.getBirthdays().get(position)).getFirstName().split(" ");
                if (imageUrl != null) {
                    wishText.setText("Wish " + gender[0]);
                } else {
                    wishText.setText("Wish");
                }


                wishBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the birthday up again at tap time by the captured index, so the
                        // list must still hold that index when the button is tapped.
                        context.showBirthday((Birthday) multiBirthday.getBirthdays().get(position), true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
