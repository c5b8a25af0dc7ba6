/*
 * Shows the customer's earlier prescription orders as a RecyclerView list, one
 * row_old_prescription_list row per entry of the parser's Data list. Each bind reads the entry at
 * the given position, fills six text fields and picks a colour for the status text. A tap on a row
 * puts that entry into an Intent and starts the details activity. The parser is stored by
 * reference, so the list is read afresh on every bind and count.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.MyPrescriptionDetailsActivity;
import com.lanridor.greenpluspharmacy.parser.MyPrescriptionParser;

/**
 * RecyclerView adapter for old prescriptions. Each entry of the parser's Data list is bound to a
 * row_old_prescription_list row, and tapping a row opens the prescription details screen for
 * that entry.
 */
public class MyOldPrescriptionAdapter extends RecyclerView.Adapter<MyOldPrescriptionAdapter.ViewHolder> {

    private Context context;
    private DisplayMetrics metrics;
    /**
     * The adapter keeps the parser itself, not a copy of Data, so a changed Data list shows only
     * after the adapter is notified; Data must be non-null.
     */
    private MyPrescriptionParser myPrescriptionParser;
    public MyOldPrescriptionAdapter(Context context, MyPrescriptionParser myPrescriptionParser) {
        this.context = context;
        this.myPrescriptionParser = myPrescriptionParser;
        metrics = new DisplayMetrics();
    }

    @Override
    public MyOldPrescriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_old_prescription_list, parent, false);
        return new MyOldPrescriptionAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each field is read again from Data at this position; the RecyclerView supplies positions
        // in the range 0 to getItemCount()-1.
        holder.txtPresNo.setText(myPrescriptionParser.Data.get(position).PresOrderNumber);
        holder.txtDateAdded.setText(myPrescriptionParser.Data.get(position).OrderDate);
        holder.txtDoctorName.setText("Prefered Doctor: " +myPrescriptionParser.Data.get(position).DoctorName);
        // Concatenating with an empty string turns a null CustomerName or Mobile into the text
        // "null" instead of passing null to setText.
        holder.txtCustomerName.setText(""+myPrescriptionParser.Data.get(position).CustomerName);
        holder.txtMobileNumber.setText(""+myPrescriptionParser.Data.get(position).Mobile);
        holder.txtStatus.setText(myPrescriptionParser.Data.get(position).Status);

        // Status matching is exact and case-sensitive, and a null Status throws here; for example
        // "Delivered" turns green, while "delivered" or "Pending" falls through to
        // colorAccentBlue.
        if(myPrescriptionParser.Data.get(position).Status.equals("Cancelled")){
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.red));
        }else if(myPrescriptionParser.Data.get(position).Status.equals("Waiting for confirmation")){
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else if(myPrescriptionParser.Data.get(position).Status.equals("Confirmed")
            || myPrescriptionParser.Data.get(position).Status.equals("Delivered")
            || myPrescriptionParser.Data.get(position).Status.equals("Completed")){
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.green));
        }else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorAccentBlue));
        }

        // The listener captures the position from this bind, so a tap opens whatever entry sits at
        // that index in Data at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, MyPrescriptionDetailsActivity.class);
                // putExtra accepts the entry only because its type is Serializable or Parcelable;
                // the details activity reads it back under the key "myPresObj".
                i.putExtra("myPresObj", myPrescriptionParser.Data.get(position));
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myPrescriptionParser.Data.size();
    }

    /**
     * Looks up the six TextViews once per inflated row, so later binds only set text and colour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtPresNo;
        TextView txtDateAdded;
        TextView txtDoctorName;
        TextView txtCustomerName;
        TextView txtMobileNumber;
        TextView txtStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            txtPresNo = (TextView)itemView.findViewById(R.id.txtPresNo);
            txtDateAdded = (TextView)itemView.findViewById(R.id.txtDateAdded);
            txtDoctorName = (TextView)itemView.findViewById(R.id.txtDoctorName);
            txtCustomerName = (TextView)itemView.findViewById(R.id.txtCustomerName);
            txtMobileNumber = (TextView)itemView.findViewById(R.id.txtMobileNumber);
            txtStatus = (TextView)itemView.findViewById(R.id.txtStatus);
        }
    }
}
