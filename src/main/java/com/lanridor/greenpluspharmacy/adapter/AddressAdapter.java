/*
 * Fills a ListView with AddressObject rows for AddressListActivity, reusing row views through a
 * ViewHolder kept in the view tag. setList swaps in a new backing list and refreshes, and
 * getCount, getItem and getView all read that same list. Each row's options icon opens a popup
 * menu whose delete entry hands the clicked view and position to the AddressListListener supplied
 * by the activity. The ischeckoutActivity flag, fixed at construction, decides whether rows show
 * the go arrow.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.app.ProgressDialog;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.AddressListActivity;
import com.lanridor.greenpluspharmacy.interfaces.AddressListListener;
import com.lanridor.greenpluspharmacy.objects.AddressObject;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 and the list draws nothing before setList is called.
     */
    private List<AddressObject> list = new ArrayList<>();
    private AddressListActivity context;
    private AddressListListener addressListListener;
    private boolean ischeckoutActivity;
    private  ProgressDialog pDialog;

    public AddressAdapter(AddressListActivity context,boolean ischeckoutActivity, AddressListListener addressListListener) {
        this.context = context;
        this.addressListListener = addressListListener;
        this.ischeckoutActivity=ischeckoutActivity;

    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * show up after the next refresh.
     */
    public void setList(List<AddressObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<AddressObject> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are added or removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no row to recycle: inflate one and cache its child views in a
        // holder on the tag; otherwise reuse the cached holder and skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.activity_address_listitem, parent, false);
            holder.txt_addressType = convertView.findViewById(R.id.txt_addressType);
            holder.txt_name = convertView.findViewById(R.id.txt_name);
            holder.txt_address1 = convertView.findViewById(R.id.txt_address1);
            holder.txt_address2 = convertView.findViewById(R.id.txt_address2);
            holder.txt_city_state = convertView.findViewById(R.id.txt_city_state);
            holder.txt_zip = convertView.findViewById(R.id.txt_zip);
            holder.img_options = convertView.findViewById(R.id.img_options);
            holder.img_go = convertView.findViewById(R.id.img_go);
            holder.noAddressLayout = convertView.findViewById(R.id.noAddressLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on every bind because a recycled row still holds the previous
        // address's text.
        holder.txt_addressType.setText(list.get(position).AddressType);
        holder.txt_name.setText(list.get(position).Name);
        holder.txt_address1.setText(list.get(position).Address1);
        holder.txt_address2.setText(list.get(position).Address2);
        // City and State share one view, joined as "City, State".
        holder.txt_city_state.setText(list.get(position).City + ", " + list.get(position).State);
        holder.txt_zip.setText(list.get(position).ZIP);
        // The arrow is set visible or gone in both branches so a recycled row never keeps the
        // other mode's state.
        if (ischeckoutActivity) {
            holder.img_go.setVisibility(View.VISIBLE);
        } else {
            holder.img_go.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so the captured position belongs to the row now
        // shown, not the one the view was first made for.
        holder.img_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPopup(v, position);
            }
        });
        return convertView;
    }

    private void showOptionPopup(final View v, final int position) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.address_popup, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Only the delete entry is handled, and the deletion itself is left to the
                // listener; any other item returns false.
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        addressListListener.showOptions(v, position);

                        return true;
                }
                return false;
            }
        });
        popup.show(); //showing popup menu
    }

    private void deleteAddress(final int position, final String addressId) {

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    final String status = AddressServices.deleteAddress(addressId);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status.equals("1")) {
                                list.remove(position);
                                notifyDataSetChanged();

                            } else if (status.equals("0")) {
                                Toast.makeText(context,"Something went wrong !",Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(context,"Something went wrong !",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    if (status.equals("1")) {
                        context.prefManager.connectDB();
                        String mobileNo= context.prefManager.getString("mobileNo");
                        context.prefManager.closeDB();

                        list  = AddressServices.getAddressByUser(mobileNo);
                        notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }

        }.start();
    }

    /**
     * Static, so holders keep no reference to the adapter; fields are filled once when a row is
     * inflated.
     */
    static class ViewHolder {
        private TextView txt_addressType, txt_name, txt_address1, txt_address2, txt_city_state, txt_zip;
        ImageView img_options, img_go;
        LinearLayout noAddressLayout;
    }
}
