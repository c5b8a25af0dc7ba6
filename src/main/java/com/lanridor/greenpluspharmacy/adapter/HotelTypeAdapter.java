/*
 * RecyclerView adapter for the home screen's hotel-type cards: each card shows a type's image and
 * upper-cased name, sized as fixed fractions of the screen, and a tap opens RestaurantTypeActivity
 * for that type. Rows are inflated from row_main_categories and bound by position from the list
 * handed to the constructor, which the adapter reads but does not modify.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.activities.RestaurantTypeActivity;
import com.lanridor.greenpluspharmacy.objects.HotelTypeObject;
import com.lanridor.greenpluspharmacy.objects.SubCategories;
import com.lanridor.greenpluspharmacy.view.ExpandableHeightGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HotelTypeAdapter extends RecyclerView.Adapter<HotelTypeAdapter.ViewHolder> {
    private Context context;
    private DisplayMetrics metrics;
    private List<HotelTypeObject> listCategories;
    private List<SubCategories> itemDataList;

    public HotelTypeAdapter(HomeActivity context, List<HotelTypeObject> list) {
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
        // Sizes come from the display metrics of the image's resources. A 1080 x 1920 px screen
        // gives an image 270 px wide and 288 px tall (25% and 15%), and the int cast drops any
        // fraction.
        final double screenHeight = holder.imgCategoryImage.getResources().getDisplayMetrics().heightPixels;
        final double screenWidth = holder.imgCategoryImage.getResources().getDisplayMetrics().widthPixels;

        double finalImageWidth = (25 * screenWidth) / 100;
        double requiredHeight = (15 * screenHeight) / 100;

        holder.imgCategoryImage.getLayoutParams().width = (int) finalImageWidth;
        holder.imgCategoryImage.getLayoutParams().height = (int) requiredHeight;

        // The image comes from the record's Image URL; Picasso shows the launcher icon until it
        // loads.
        Picasso.with(context).load(listCategories.get(position).Image)
                .placeholder(R.mipmap.ic_launcher).into(holder.imgCategoryImage);

        // toUpperCase uses the device's default locale.
        holder.txtCategoryName.setText(listCategories.get(position).HotelType.toUpperCase());

        // The shared field ends up pointing at the current row's objectList, so after scrolling it
        // holds whichever row was bound last.
        itemDataList = new ArrayList<>();
        itemDataList = listCategories.get(position).objectList;

        // The listener reads the list at the bound position when tapped and passes the type id and
        // name as the extras HotelTypeId and HotelType. A row that is bound again later gets a
        // fresh listener.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RestaurantTypeActivity.class);
                intent.putExtra("HotelTypeId", listCategories.get(position).HotelTypeId);
                intent.putExtra("HotelType", listCategories.get(position).HotelType);
                context.startActivity(intent);
            }
        });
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
         * Looks up the row's child views once per created holder so later binds reuse them.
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
