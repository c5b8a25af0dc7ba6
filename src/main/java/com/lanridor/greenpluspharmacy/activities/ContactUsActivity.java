/*
 * Builds a contact screen with four entries, each offering dial, SMS, and map actions, plus an
 * email action on the first entry only. onCreate inflates the layout, calls getIds to bind every
 * view to a field, then attaches click listeners. getIds must run before any listener is attached,
 * because the fields stay null until then. Phone numbers and the email address are read from the
 * text views at click time. Map locations come from fixed coordinate strings held in fields.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.utils.MyTextView;

public class ContactUsActivity extends AppCompatActivity {
    /**
     * Icons that act as buttons. A numeric suffix ties an icon to the text view and coordinate
     * fields with the same suffix; the unsuffixed group belongs to the first entry.
     */
    private ImageView imgCall, imgSMS1, imgSMS, imgCall2, imgSMS2, imgEmail,
            imgLocation, imgBack, imgCall1, imgLocation1, imgLocation2,imgSMS3, imgCall3, imgLocation3;
    /**
     * Text views whose displayed text is read when a listener fires, so whatever the layout shows
     * becomes the dialed, texted or emailed value.
     */
    private MyTextView txtAddress, txtEmailId, txtPhoneNo2, txtPhoneNo, txtPhoneNo1, txtAddress1, txtAddress2,
            txtPhoneNo3, txtAddress3;
    /**
     * Coordinates are kept as strings so they can be concatenated straight into a geo URI without
     * number formatting. Each latitude is paired with the longitude that has the same suffix.
     */
    private String latitude="20.0133353",longitude="73.753916", latitude1="19.9690951",longitude1="73.7693301", latitude2="19.9875979",longitude2="73.7841335",
            latitude3="19.952703",longitude3="73.836904";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set first, since findViewById in getIds searches this layout.
        setContentView(R.layout.activity_contact_us);

        // Binding must come before the listener calls below, or each setOnClickListener would
        // throw a NullPointerException on a null field.
        getIds();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Closes this screen and returns to the activity beneath it on the back stack.
              finish();
            }
        });

        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed. For example, text "12345" becomes the URI
                // "tel:12345".
                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + txtPhoneNo.getText().toString()));
                startActivity(callIntent);
            };
        });

        imgSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MIME type targets the messaging app, and the "address" extra carries the
                // recipient number taken from the first entry's phone text.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address",txtPhoneNo.getText().toString());
                startActivity(smsIntent);
            }
        });

        imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL takes a String array, so the single displayed address is wrapped in
                // a one-element array. The subject and body start empty for the user to fill in.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { txtEmailId.getText().toString() });
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser lists every app that can handle the send intent, shown under an
                // empty title.
                ContactUsActivity.this.startActivity(Intent.createChooser(intent, ""));
            }
        });

        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is built as "geo:?q=lat,long&z=16". With the first pair it becomes
                // "geo:?q=20.0133353,73.753916&z=16", where z is the map zoom level in the geo URI
                // scheme.
                try {
                    String strURI = "geo:?q=" + latitude+","+longitude+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the address text opens the same map as the location icon. Both listeners read
        // the same coordinate fields, so changing those fields moves both targets.
        txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude+","+longitude+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Dial action for the second entry, built the same way as the first but reading
        // txtPhoneNo1.
        imgCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + txtPhoneNo1.getText().toString()));
                startActivity(callIntent);
            }
        });

        // SMS action for the second entry, addressed to the number shown in txtPhoneNo1.
        imgSMS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address",txtPhoneNo1.getText().toString());
                startActivity(smsIntent);
            }
        });

        // Uses the suffix-1 pair, giving "geo:?q=19.9690951,73.7693301&z=16".
        imgLocation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude1+","+longitude1+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The address text for the second entry opens the same map as imgLocation1.
        txtAddress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude1+","+longitude1+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Dial action for the third entry, reading txtPhoneNo2.
        imgCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + txtPhoneNo2.getText().toString()));
                startActivity(callIntent);
            }
        });

        // SMS action for the third entry, addressed to the number in txtPhoneNo2.
        imgSMS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address",txtPhoneNo2.getText().toString());
                startActivity(smsIntent);
            }
        });

        // Uses the suffix-2 pair, giving "geo:?q=19.9875979,73.7841335&z=16".
        imgLocation2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude2+","+longitude2+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The address text for the third entry mirrors imgLocation2.
        txtAddress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude2+","+longitude2+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Dial action for the fourth entry, reading txtPhoneNo3.
        imgCall3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + txtPhoneNo3.getText().toString()));
                startActivity(callIntent);
            }
        });

        // SMS action for the fourth entry, addressed to the number in txtPhoneNo3.
        imgSMS3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address",txtPhoneNo3.getText().toString());
                startActivity(smsIntent);
            }
        });

        // Uses the suffix-3 pair, giving "geo:?q=19.952703,73.836904&z=16".
        imgLocation3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude3+","+longitude3+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The address text for the fourth entry mirrors imgLocation3, sharing its coordinates and
        // its fallback toast.
        txtAddress3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strURI = "geo:?q=" + latitude3+","+longitude3+"&z=16";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURI));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up each view by ID in activity_contact_us. findViewById returns null for an ID missing
     * from that layout, and the matching listener setup in onCreate would then fail.
     */
    private void getIds() {
        imgCall = findViewById(R.id.imgCall);
        imgSMS1 = findViewById(R.id.imgSMS1);
        imgSMS = findViewById(R.id.imgSMS);
        imgCall2 = findViewById(R.id.imgCall2);
        imgSMS2 = findViewById(R.id.imgSMS2);
        imgEmail = findViewById(R.id.imgEmail);
        imgLocation = findViewById(R.id.imgLocation);
        imgBack = findViewById(R.id.imgBack);
        txtAddress = findViewById(R.id.txtAddress);
        txtEmailId = findViewById(R.id.txtEmailId);
        txtPhoneNo2 = findViewById(R.id.txtPhoneNo2);
        txtPhoneNo = findViewById(R.id.txtPhoneNo);
        imgCall1 = findViewById(R.id.imgCall1);
        imgLocation1 = findViewById(R.id.imgLocation1);
        txtPhoneNo1 = findViewById(R.id.txtPhoneNo1);
        txtAddress1 = findViewById(R.id.txtAddress1);
        imgLocation2 = findViewById(R.id.imgLocation2);
        txtAddress2 = findViewById(R.id.txtAddress2);
        imgSMS3 = findViewById(R.id.imgSMS3);
        imgCall3 = findViewById(R.id.imgCall3);
        imgLocation3 = findViewById(R.id.imgLocation3);
        txtPhoneNo3 = findViewById(R.id.txtPhoneNo3);
        txtAddress3 = findViewById(R.id.txtAddress3);
    }
}
