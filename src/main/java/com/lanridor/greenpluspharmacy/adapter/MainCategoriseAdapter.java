/*
 * RecyclerView adapter for the main menu's category cards. Each card shows the same bundled
 * category image and the category name trimmed of spaces, with both the image and the card sized
 * as fractions of the screen. Rows use row_main_categories, the same layout as the hotel-type
 * list, and no tap handling is attached here.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.MainMenusActivity;
import com.lanridor.greenpluspharmacy.objects.CategoryObject;
import com.lanridor.greenpluspharmacy.objects.SubCategories;
import com.lanridor.greenpluspharmacy.view.ExpandableHeightGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainCategoriseAdapter extends RecyclerView.Adapter<MainCategoriseAdapter.ViewHolder> {
    private Context context;
    private DisplayMetrics metrics;
    private List<CategoryObject> listCategories;
    private List<SubCategories> itemDataList;

    public MainCategoriseAdapter(MainMenusActivity context, List<CategoryObject> list) {
        this.context = context;
        this.listCategories = list;
        this.metrics = new DisplayMetrics();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_main_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The image is 31% of the screen width by 15% of its height; on a 1080 x 1920 px screen
        // that is 334 x 288 px after the int cast drops the fraction.
        final double screenHeight = holder.imgCategoryImage.getResources().getDisplayMetrics().heightPixels;
        final double screenWidth = holder.imgCategoryImage.getResources().getDisplayMetrics().widthPixels;

        double finalImageWidth = (31 * screenWidth) / 100;
        double requiredHeight = (15 * screenHeight) / 100;

        holder.imgCategoryImage.getLayoutParams().width = (int) finalImageWidth;
        holder.imgCategoryImage.getLayoutParams().height = (int) requiredHeight;

        // Loads one drawable resource for every row rather than anything from the category record,
        // so all cards show the same picture.
        Picasso.with(context).load(R.drawable.cateory)
                .placeholder(R.mipmap.ic_launcher_round).into(holder.imgCategoryImage);

        // trim removes leading and trailing whitespace; a null name throws NullPointerException
        // here.
        holder.txtCategoryName.setText(listCategories.get(position).CategoryName.trim());

        double cardScreenHeight = holder.card_view.getResources().getDisplayMetrics().heightPixels;
        double cardScreenWidth = holder.card_view.getResources().getDisplayMetrics().widthPixels;

        // The card is 47% of the screen width by 23% of its height, so a 1080 x 1920 px screen
        // gives 507 x 441 px.
        double cardFinalImageWidth = (47 * cardScreenWidth) / 100;
        double cardRequiredHeight = (23 * cardScreenHeight) / 100;

        holder.card_view.getLayoutParams().width = (int) cardFinalImageWidth;
        holder.card_view.getLayoutParams().height = (int) cardRequiredHeight;

        // The field is pointed at the current category's objectList, so it holds the list of
        // whichever row was bound last.
        itemDataList = new ArrayList<>();
        itemDataList = listCategories.get(position).objectList;
    }

    @Override
    public int getItemCount() {
        return listCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card_view;
        LinearLayout ll_row;
        ImageView imgCategoryImage;
        TextView txtCategoryName;
        RelativeLayout row;
        ExpandableHeightGridView gridSubCat;

        /**
         * Looks up the row's child views once per holder so later binds reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            card_view = itemView.findViewById(R.id.card_view);
            ll_row = itemView.findViewById(R.id.ll_row);
            imgCategoryImage = itemView.findViewById(R.id.imgCategoryImage);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            row = itemView.findViewById(R.id.row);
            gridSubCat = itemView.findViewById(R.id.gridSubCat);
        }
    }
}
