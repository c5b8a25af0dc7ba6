/*
 * Shows the signed-in user's profile and a menu of account actions. onCreateView reads the mobile
 * number, name, email and login flag from preferences and fills the header. It then wires each row
 * to open another screen, the app's store page, a share chooser or a logout confirmation.
 * Confirming logout clears those same preference keys and starts the login screen on a fresh task.
 */
package com.lanridor.greenpluspharmacy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.AddressListActivity;
import com.lanridor.greenpluspharmacy.activities.CartProductsActivity;
import com.lanridor.greenpluspharmacy.activities.ContactUsActivity;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.activities.LoginActivity;
import com.lanridor.greenpluspharmacy.activities.MyNotifications;
import com.lanridor.greenpluspharmacy.activities.OrderListActivity;

public class MyAccountFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private HomeActivity appContext;
	/**
	 * name, email and mobNo hold the preference values shown in the header.
	 */
	private String mParam1,name,mParam2,email,mobNo;
	private RelativeLayout rlMyAddress,rlMyOrders,rlMyOrdersBanquet,rlMyCart,rlHelp, rlRateUs, rlShare,rlMyNotification,rlLogout;
	private TextView txtName,txtemail,txtPhoneNo,txtCircle;
    private Toolbar mToolbar;
	private RelativeLayout rlContactUs;
	private boolean isLogin;

	/**
	 * This constructor and onCreateView set appContext, which the preference reads and every click
	 * handler depend on.
	 */
	public MyAccountFragment(HomeActivity context){
		appContext = context;
	}

	public MyAccountFragment(){

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A fragment the system recreates comes back through the empty constructor, so the
		// host is taken again here.
		appContext = (HomeActivity) getActivity();

		View view = inflater.inflate(R.layout.fragment_my_account, container, false);

		txtPhoneNo = view.findViewById(R.id.txtPhoneNo);
        rlMyAddress = (RelativeLayout)view.findViewById(R.id.rlMyAddress);
        rlMyOrders = (RelativeLayout)view.findViewById(R.id.rlMyOrders);
        rlMyOrdersBanquet = (RelativeLayout)view.findViewById(R.id.rlMyOrdersBanquet);
        rlMyCart = (RelativeLayout)view.findViewById(R.id.rlMyCart);
        rlMyNotification = (RelativeLayout) view.findViewById(R.id.rlMyNotification);
        rlHelp = (RelativeLayout)view.findViewById(R.id.rlHelp);
		rlContactUs = (RelativeLayout)view.findViewById(R.id.rlContactUs);
        rlRateUs = (RelativeLayout)view.findViewById(R.id.rlRateUs);
        rlShare = (RelativeLayout)view.findViewById(R.id.rlShare);
		rlLogout = (RelativeLayout)view.findViewById(R.id.rlLogout);
		txtCircle = (TextView)view.findViewById(R.id.txtCircle);
		txtemail = (TextView)view.findViewById(R.id.txtemail);
		txtName = (TextView)view.findViewById(R.id.txtName);

		// These four keys must match exactly the ones logoutDialog writes, including the
		// "usereName" spelling, or logout would leave the old values readable here.
		appContext.prefManager.connectDB();
		mobNo = appContext.prefManager.getString("mobileNo");
		name = appContext.prefManager.getString("usereName");
		email = appContext.prefManager.getString("userEmail");
		isLogin = appContext.prefManager.getBoolean("isLogging");
		appContext.prefManager.closeDB();

		// The first character of the name becomes the round badge text. The name must therefore be
		// non-empty here, or charAt throws. For example, "guest" shows "g", with no case change.
		Character c = name.charAt(0);
		txtCircle.setText(c.toString());
		txtemail.setText(email);
		txtName.setText(name);
		// The stored number is shown with a fixed "+91 " prefix added in front of it.
		txtPhoneNo.setText("+91 "+mobNo);

        rlMyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, AddressListActivity.class));
            }
        });

		rlMyOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					Intent orders = new Intent(appContext, OrderListActivity.class);
					startActivity(orders);
			}
		});

        rlMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				Intent cart = new Intent(appContext, CartProductsActivity.class);
				startActivity(cart);
            }
        });


		rlMyNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent notifications = new Intent(appContext, MyNotifications.class);
				startActivity(notifications);
			}
		});


        rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Help has no screen yet and only shows a short toast.
				Toast.makeText(appContext, "Coming Soon...", Toast.LENGTH_SHORT).show();
            }
        });

		rlContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent contactUs = new Intent(appContext, ContactUsActivity.class);
				startActivity(contactUs);
			}
		});

        rlRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's store listing through ACTION_VIEW, which needs some installed
                // app able to handle that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanridor.greenpluspharmacy"));
                startActivity(intent);
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text ACTION_SEND is wrapped in a chooser, so the user picks the target
                // app each time.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download Green Plus Pharmacy app at https://play.google.com/store/apps/details?id=com.lanridor.greenpluspharmacy");
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });

		rlLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logoutDialog();
			}
		});

		return view;
	}

	/**
	 * Only the "Yes" button changes any state. The "No" listener is empty and just lets the dialog
	 * close.
	 */
	private void logoutDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(appContext,R.style.AppCompatAlertDialogStyle);
		alertDialog.setTitle("Logout?");
		alertDialog.setMessage("Are you sure do you want to logout?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Clears the login flag and the three identity strings to "" within one
				// connectDB/closeDB pair.
				appContext.prefManager.connectDB();
				appContext.prefManager.setBoolean("isLogging",false);
				appContext.prefManager.setString("mobileNo", "");
				appContext.prefManager.setString("usereName", "");
				appContext.prefManager.setString("userEmail", "");
				appContext.prefManager.closeDB();

				Intent loginIntent = new Intent(appContext, LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK removes the home activity from the back stack,
				// so Back on the login screen cannot return to this account screen.
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(loginIntent);
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

}
