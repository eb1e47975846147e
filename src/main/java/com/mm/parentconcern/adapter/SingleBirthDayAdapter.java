/*
 * Shows one birthday card for a HomeFragment: a first name, a remote or generated avatar and a
 * wish button. The adapter always reports one item, and every bind reads the same Birthday given
 * to the constructor. The wish button calls the fragment's showBirthday with that birthday and
 * true.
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
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;

public class SingleBirthDayAdapter extends RecyclerView.Adapter<SingleBirthDayAdapter.ViewHolder> {

    private HomeFragment context;
    /**
     * The only record shown; every bind reads it, whatever the position.
     */
    private Birthday birthday;

    public SingleBirthDayAdapter(HomeFragment context, Birthday birthday) {
        this.context = context;
        this.birthday = birthday;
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
        holder.showData(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at a single row.
        return 1;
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
         * position is not used; all values come from birthday.
         */
        private void showData(int position) {

            try {
                userName.setText(birthday.getFirstName());

                // A non-numeric id throws here, before the avatar, label and wish button are set.
                // The outer catch only prints it.
                int userId = Integer.parseInt(birthday.getUserId());
                String imageUrl = birthday.getImageUrl();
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

                // Splits the first name on single spaces and keeps the first piece; for example,
                // "A B" gives "A" and the label "Wish A".
                String[] gender = birthday.getFirstName().split(" ");
                // The named label is used whenever imageUrl is non-null, even if it is not an http
                // URL. A null imageUrl gives plain "Wish".
                if (imageUrl != null) {
                    wishText.setText("Wish " + gender[0]);
                } else {
                    wishText.setText("Wish");
                }

                wishBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands this card's birthday to the fragment with the flag true.
                        context.showBirthday(birthday, true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
