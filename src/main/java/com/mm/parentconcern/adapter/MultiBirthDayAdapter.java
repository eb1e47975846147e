/*
 * Shows the birthdays held by a MultiBirthday in single_birthday_cell rows. With more than two
 * entries, getItemCount reports Integer.MAX_VALUE and onBindViewHolder maps each position back
 * into the list, so the list scrolls endlessly by wrapping around. Each cell shows a first name, a
 * circle-cropped photo or a placeholder, and a "Wish" label. Its button passes the birthday to
 * HomeFragment.showBirthday.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.MultiBirthday;

public class MultiBirthDayAdapter extends RecyclerView.Adapter<MultiBirthDayAdapter.ViewHolder> {
    private HomeFragment context;
    private MultiBirthday multiBirthday;

    public MultiBirthDayAdapter(HomeFragment context, MultiBirthday multiBirthday) {
        this.context = context;
        this.multiBirthday = multiBirthday;
    }

    @NonNull
    @Override
    public MultiBirthDayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_birthday_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiBirthDayAdapter.ViewHolder holder, int position) {
        // An empty list binds nothing, so the cell keeps whatever it showed before.
        if(multiBirthday.getBirthdays().size() > 0){
            if(multiBirthday.getBirthdays().size() > 2){
                // Modulo turns the huge virtual position into a real index: with 5 birthdays,
                // position 7 gives 7 % 5 = 2, the third entry. With one or two entries the count
                // equals the size, so position is already valid.
                holder.showData(position % multiBirthday.getBirthdays().size());
            }else{
                holder.showData(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // More than two birthdays are shown as an endless, wrapping list
        if(multiBirthday.getBirthdays().size() > 2){
            return Integer.MAX_VALUE;    
        }
        return multiBirthday.getBirthdays().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, wishText;
        ImageView userImage;
        RelativeLayout wishBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
            userImage = itemView.findViewById(R.id.userImage);
            wishBtn = itemView.findViewById(R.id.wishBtn);
            wishText = itemView.findViewById(R.id.wishText);
        }

        /**
         * position here is the real list index from onBindViewHolder. The outer catch ends the
         * bind on any error, so a non-numeric user id stops it before the photo, label and button
         * listener are set.
         */
        private void showData(int position){
            try {
               userName.setText(multiBirthday.getBirthdays().get(position).getFirstName());
               int userId = Integer.parseInt(multiBirthday.getBirthdays().get(position).getUserId());
               String url = multiBirthday.getBirthdays().get(position).getImageUrl();
                try {
                    // Only values starting with "http" (which includes https) go to Glide; null or
                    // any other value falls back to a placeholder that Utils picks from the parsed
                    // user id.
                    if (url != null && url.startsWith("http")) {
                        try {
                            // Loads through the hosting activity, circle-cropped, with a half-size
                            // thumbnail shown first and a 500 ms cross-fade.
                            Glide.with(context.getActivity())
                                    .load(url)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int defaultImage = Utils.getRandomProfileImage(context.getActivity(), userId);
                        userImage.setImageResource(defaultImage);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

               // Only the first space-separated word of the name is used, so a two-word first name
               // shows just its first word. The label depends on url being non-null, not on
               // whether it starts with http.
               String[] names = multiBirthday.getBirthdays().get(position).getFirstName().split(" ");
               if(url != null){
                   wishText.setText("Wish "+names[0]);
               }else{
                   wishText.setText("Wish");
               }

                wishBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The birthday is fetched by the captured index when the button is tapped,
                        // not when the row is bound.
                        context.showBirthday(multiBirthday.getBirthdays().get(position), true);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
