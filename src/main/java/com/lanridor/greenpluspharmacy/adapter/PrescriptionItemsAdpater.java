/*
 * Lists the items of one prescription in a RecyclerView. Each row shows the item name, unit price
 * times quantity, the line total and an image, all read from the parser's Data list. The adapter
 * reads Data on each call, so the row count follows that list's current size.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.MyPrescriptionDetailsActivity;
import com.lanridor.greenpluspharmacy.parser.PrescriptionItemsParser;
import com.squareup.picasso.Picasso;

public class PrescriptionItemsAdpater extends RecyclerView.Adapter<PrescriptionItemsAdpater.ViewHolder> {

	private PrescriptionItemsParser prescriptionItemsParser;
	private MyPrescriptionDetailsActivity context;
	private String quantity;


	public PrescriptionItemsAdpater(MyPrescriptionDetailsActivity context, PrescriptionItemsParser prescriptionItemsParser) {
		this.context = context;
		this.prescriptionItemsParser=prescriptionItemsParser;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
		View view = context.getLayoutInflater().inflate(R.layout.row_products, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Caches the row's four views so binding doesn't repeat findViewById.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtName,txtQuantityAndAmount,txtTotalAmount;
		ImageView imgproduct;

		public ViewHolder(View view) {
			super(view);

			txtName = view.findViewById(R.id.txtName);
			txtQuantityAndAmount = view.findViewById(R.id.txtQuantityAndAmount);
			txtTotalAmount = view.findViewById(R.id.txtTotalAmount);
			imgproduct = view.findViewById(R.id.imgproduct);

		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,  int position) {
		holder.txtName.setText(prescriptionItemsParser.Data.get(position).ItemName);
		// The values are joined as text with no arithmetic. A Price of "20" and a Quantity of "3"
		// become the rupee string followed by "20 x 3", and TotalRate is shown exactly as
		// supplied.
		holder.txtQuantityAndAmount.setText(context.getString(R.string.rupee)+prescriptionItemsParser.Data.get(position).Price+" x "+prescriptionItemsParser.Data.get(position).Quantity);
		holder.txtTotalAmount.setText(context.getString(R.string.rupee)+prescriptionItemsParser.Data.get(position).TotalRate);
		// Picasso shows the unavailable drawable until the image loads.
		Picasso.with(context)
				.load(prescriptionItemsParser.Data.get(position).ImagePath)
				.placeholder(R.drawable.unavailable)
				.into(holder.imgproduct);
	}

	@Override
	public int getItemCount() {
		return prescriptionItemsParser.Data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
