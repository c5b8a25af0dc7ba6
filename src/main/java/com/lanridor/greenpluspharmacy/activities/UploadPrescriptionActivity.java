/*
 * Lets a customer pick a store, enter doctor and contact details, choose a delivery address and
 * attach up to three cropped prescription photos, then submits them as one request. onCreate reads
 * the mobile number, customer id and area id from prefManager, starts background loads of the
 * store list and the saved addresses, and wires the click handlers. Each picked image is saved
 * again as a smaller JPEG on external storage and sent over FTP on its own thread, after which
 * pres1, pres2 or pres3 holds only the generated file name. On submit, UploadPrescriptionAsync
 * posts those names and the form values through HttpUtility, and onPostExecute parses the stored
 * reply and closes the screen on status 200.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.objects.AddressObject;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.parser.AddPrescriptionParser;
import com.lanridor.greenpluspharmacy.utils.CommonMethod;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Form state is shared between the UI thread and worker threads. storeId and addressId come from
 * the spinner and the address lookups, pres1 to pres3 come from image picks and delete buttons,
 * and mResponse comes from the background post. All of them are read together when the form is
 * submitted.
 */
public class UploadPrescriptionActivity extends BaseActivity {

    private ImageView ic_back,imgPrescription1,imgPrescription2,imgPrescription3,imgStore,imgDelete1,imgDelete2,imgDelete3;
    private EditText edtDoctorName,edtDoctorContactNo,edtMobileNumber;
    private TextView txtCustomerName,txt_addressType,txtAddress1,txtAddress2,txtAddress3,txtChangeAddress,txtDesc,txtArea,txtTime,txtNoStores;
    private Button btnUploadPrescription;
    private Spinner spStore;
    private RelativeLayout rlStores;
    /**
     * Both are read from preferences in onCreate. custId is sent as CustomerId, and areaId narrows
     * the store lookup.
     */
    private String custId,areaId;
    /**
     * Replaced as a whole by fetchAddresses; only its first entry is shown and used as the default
     * delivery address.
     */
    private List<AddressObject> addressList;
    /**
     * pDialog covers the store load. pDialog1 is shared by image uploads and the submit task, so
     * each showProgressDialog call replaces the reference and hideProgressDialog dismisses only
     * the newest dialog.
     */
    private ProgressDialog pDialog,pDialog1;
    /**
     * Store display names in the same order as restaurantslist, so a spinner position indexes
     * both. A size of zero is what makes submit answer "No stores available."
     */
    private ArrayList<String> storelist = new ArrayList<>();
    private AddPrescriptionParser addPrescriptionParser;
    /**
     * Crop result URIs, used only to render the preview in each slot.
     */
    private Uri imageUrl1,imageUrl2,imageUrl3;
    private boolean isAddressloaded = false;
    /**
     * An empty addressId means no delivery address is chosen, and submit refuses to continue.
     * storeId stays null until the spinner reports a selection.
     */
    private String addressId = "",storeId;
    /**
     * Request codes tell onActivityResult which flow returned: 100 for the address screen, and 1
     * to 3 for the three image slots.
     */
    private int ADDRESS_INTENT_REQUESTCODE = 100;
    private int PRESCRIPTION_1 = 1;
    private int PRESCRIPTION_2 = 2;
    private int PRESCRIPTION_3 = 3;
    /**
     * An empty string marks an empty slot. After a successful pick, the field holds a name such as
     * "Pres1_" plus the current time in milliseconds plus ".jpg", which is the value the server
     * receives. mResponse keeps the first line of the server reply for onPostExecute.
     */
    private String pres1="",pres2="",pres3="",mResponse;
    /**
     * Set to true by the FTP completion callback.
     */
    private boolean isImageUpload = false;
    /**
     * Store objects returned by RestaurantServices; kept index-aligned with storelist.
     */
    private ArrayList<RestaurantsObject> restaurantslist;
    /**
     * Type filter passed to the store lookup together with areaId.
     */
    private String HotelTypeId = "5000";
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_prescription);

        // Must run before any field below is touched; every view field is null until getIds binds
        // it.
        getIds();

        // The preference reads sit between connectDB and closeDB, so the database stays open only
        // for these three lookups.
        prefManager.connectDB();

        // Prefills the contact number; the user can still edit it before submitting.
        edtMobileNumber.setText(prefManager.getString("mobileNo"));
        custId = prefManager.getString("customerid");
        areaId = prefManager.getString("AreaID");

        prefManager.closeDB();

        // A request is made when any one of the four permissions is missing, and it asks for all
        // four again.
        if (!checkPermission()) {
            requestPermission();
        }

        // Clearing a slot restores the placeholder and empties pres1, so a later submit sends ""
        // for Image1 and the first-image check blocks submission again.
        imgDelete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgDelete1.setVisibility(View.GONE);
                imgPrescription1.setImageResource(R.drawable.ic_dash_new);
                pres1 = "";
            }
        });

        // Same reset as slot 1, for slot 2; an empty pres2 is simply sent as an empty Image2.
        imgDelete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgDelete2.setVisibility(View.GONE);
                imgPrescription2.setImageResource(R.drawable.ic_dash_new);
                pres2 = "";
            }
        });

        // Same reset for slot 3.
        imgDelete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgDelete3.setVisibility(View.GONE);
                imgPrescription3.setImageResource(R.drawable.ic_dash_new);
                pres3 = "";
            }
        });

        // Stores are loaded only when online. Otherwise storelist stays empty, and every submit
        // attempt stops at the store check.
        if (CommonMethod.isOnline(UploadPrescriptionActivity.this)){
            getAllHotel(HotelTypeId,areaId);
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        // With a null source, the cropper first lets the user pick an image. PRESCRIPTION_1 routes
        // the cropped result to slot 1 in onActivityResult.
        imgPrescription1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = CropImage.activity(null).getIntent(UploadPrescriptionActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".jpg")));
                startActivityForResult(intent,PRESCRIPTION_1);
            }
        });

        // Identical launch for slot 2; only the request code differs.
        imgPrescription2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = CropImage.activity(null).getIntent(UploadPrescriptionActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".jpg")));
                startActivityForResult(intent,PRESCRIPTION_2);
            }
        });

        // Identical launch for slot 3.
        imgPrescription3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = CropImage.activity(null).getIntent(UploadPrescriptionActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".jpg")));
                startActivityForResult(intent,PRESCRIPTION_3);
            }
        });

        spStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly on restaurantslist, which works because getAllHotel
                // fills storelist in the same order.
                storeId = restaurantslist.get(i).HotelId;

                // Commas are stripped from ImagePath before loading, and the placeholder shows
                // while loading or when the load fails.
                Picasso.with(UploadPrescriptionActivity.this).load(restaurantslist.get(i).ImagePath.replace(",", ""))
                        .placeholder(R.drawable.unavailable).into(imgStore);

                // Shows opening hours in the form "from - to", for example "09:00 - 21:00".
                txtTime.setText(restaurantslist.get(i).TimeFrom+" - "+restaurantslist.get(i).TimeTo);
                txtDesc.setText(restaurantslist.get(i).Description);
                txtArea.setText(restaurantslist.get(i).Landmark);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure: stores exist, a store
                // is selected, doctor name, mobile number present and at least 10 characters long,
                // address chosen, first image present. For example, "98765" passes the empty check
                // but fails the length check. The doctor's contact number and images 2 and 3 are
                // optional.
                if (storelist.size() != 0) {
                    if (spStore.getSelectedItem().toString().equals("")) {
                        Toast.makeText(UploadPrescriptionActivity.this, "Select store.", Toast.LENGTH_SHORT).show();
                    } else if (edtDoctorName.getText().toString().equals("")) {
                        Toast.makeText(UploadPrescriptionActivity.this, "Enter doctor name.", Toast.LENGTH_SHORT).show();
                    } else if (edtMobileNumber.getText().toString().equals("")) {
                        Toast.makeText(UploadPrescriptionActivity.this, "Enter mobile number.", Toast.LENGTH_SHORT).show();
                    } else if (edtMobileNumber.getText().toString().length() < 10) {
                        Toast.makeText(UploadPrescriptionActivity.this, "Enter correct mobile number.", Toast.LENGTH_SHORT).show();
                    } else if (addressId.equals("")) {
                        Toast.makeText(UploadPrescriptionActivity.this, "Please select address.", Toast.LENGTH_SHORT).show();
                    } else if (pres1.equals("")) {
                        Toast.makeText(UploadPrescriptionActivity.this, "Upload prescription image.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Connectivity is checked again at submit time, because it may have
                        // changed since onCreate.
                        if (isNetworkAvailable()) {
                            new UploadPrescriptionAsync().execute();
                        } else {
                            Toast.makeText(UploadPrescriptionActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(UploadPrescriptionActivity.this, "No stores available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheckout=true is passed to the address list, whose picked address comes back
                // under ADDRESS_INTENT_REQUESTCODE.
                Intent changeAddress = new Intent(UploadPrescriptionActivity.this,AddressListActivity.class);
                changeAddress.putExtra("isCheckout",true);
                startActivityForResult(changeAddress, ADDRESS_INTENT_REQUESTCODE);
            }
        });

        // Addresses are fetched only when the network is up. Otherwise addressId stays "" and
        // submit asks for an address.
        if (isNetworkAvailable()) {
            fetchAddresses();
        } else {
            Toast.makeText(UploadPrescriptionActivity.this,
                    "Check Internet Connection...!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows pDialog, runs the blocking store lookup on a worker thread, then builds the spinner on
     * the UI thread. restaurantslist is reset here, so the old list is gone even if the lookup
     * throws.
     */
    private void getAllHotel(final String HotelTypeId,final String areaId){
        pDialog = ProgressDialog.show(UploadPrescriptionActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        restaurantslist = new ArrayList<>();

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The service call blocks on the network, which is why it runs off the UI
                    // thread.
                    restaurantslist = (ArrayList<RestaurantsObject>) RestaurantServices.getAllOrHotel(HotelTypeId,areaId);
                    // A fresh storelist is created before the UI runnable fills it, so names from
                    // an earlier load are not kept.
                    storelist = new ArrayList<>();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result hides the store panel and shows the no-stores text.
                            // storelist stays empty, which later blocks submit.
                            if(restaurantslist.size() != 0){
                                txtNoStores.setVisibility(View.GONE);
                                rlStores.setVisibility(View.VISIBLE);
                                // Names are added in list order, which keeps spinner positions
                                // aligned with restaurantslist indexes.
                                for (int i = 0;i < restaurantslist.size();i++){
                                    storelist.add(restaurantslist.get(i).HotelName);
                                }
                                // Each spinner row uses the spinnertext layout, with the name
                                // placed in txtSpinnerText.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(UploadPrescriptionActivity.this,
                                        R.layout.spinnertext, R.id.txtSpinnerText,storelist);
                                spStore.setAdapter(adapter);
                            } else {
                                txtNoStores.setVisibility(View.VISIBLE);
                                rlStores.setVisibility(View.GONE);
                                Toast.makeText(UploadPrescriptionActivity.this, "Stores not found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed both after a successful lookup and after an
                    // exception. This runs right after posting the UI runnable, so it does not
                    // wait for the spinner to be filled.
                    pDialog.dismiss();
                }
            }
        };
        thread.start();
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE,ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION
        }, PERMISSION_REQUEST_CODE);

    }

    /**
     * Returns true only when all four permissions are granted. One missing permission is enough to
     * return false.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads the user's saved addresses on a worker thread and applies the result on the UI thread.
     * If the call throws, the exception is only printed and the address views and addressId keep
     * their previous values.
     */
    public void fetchAddresses(){
        addressList = new ArrayList<>();
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    addressList = AddressServices.getAddressByUser(custID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty list clears addressId and hides the address lines, so
                            // submit stops at "Please select address."
                            if (addressList.size() == 0){
                                addressId="";
                                isAddressloaded = false;
                                txtChangeAddress.setText("Add / Change  Address");
                                txtCustomerName.setText("No address available");
                                txt_addressType.setVisibility(View.GONE);
                                txtAddress1.setVisibility(View.GONE);
                                txtAddress2.setVisibility(View.GONE);
                                txtAddress3.setVisibility(View.GONE);
                            } else {
                                // The first address becomes the default delivery address. For
                                // example, City "Pune" and State "MH" display as "Pune, MH".
                                txtCustomerName.setText(addressList.get(0).Name);
                                txt_addressType.setText(addressList.get(0).AddressType);
                                txtAddress1.setText(addressList.get(0).Address1+" "+addressList.get(0).Address2);
                                txtAddress2.setText(addressList.get(0).City+", "+addressList.get(0).State);
                                txtAddress3.setText(addressList.get(0).ZIP);
                                addressId = addressList.get(0).AddressId;
                                isAddressloaded = true;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cropped images are recompressed into the app folder and uploaded over FTP in the background
        if(requestCode == PRESCRIPTION_1) {
            Bitmap bm;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Calendar cal = Calendar.getInstance();
                    // The target folder sits under the external storage root. mkdirs is harmless
                    // when the folder already exists.
                    String path = Environment.getExternalStorageDirectory()
                            .toString()
                            + File.separator
                            + "Green Plus Pharmacy";
                    System.out.println("path " + path);
                    File file;
                    try {
                        file = new File(path);
                        file.mkdirs();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    // pres1 holds the crop URI only briefly. new File(URI) accepts only file:
                    // URIs, so any other scheme throws into the catch below, which clears pres1.
                    pres1 = String.valueOf(result.getUri());
                    URI uri = new URI(pres1);
                    File f = new File(uri);
                    OutputStream outStream = null;
                    // Milliseconds from the Calendar make each name unique per pick, so repeated
                    // picks create new files instead of overwriting.
                    String filename = "Pres1_"+ cal.getTimeInMillis() + ".jpg";
                    File file1 = new File(path, filename);
                    outStream = new FileOutputStream(file1);

                    FileInputStream inStream = new FileInputStream(f);
                    bm = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    // The decoded image is written again as a JPEG at quality 40, which shrinks
                    // the upload at some cost in detail.
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, outStream);
                    outStream.flush();
                    outStream.close();
                    // From here on, pres1 is the bare file name. This is what the FTP thread
                    // uploads under and what the prescription post sends as Image1.
                    pres1 = file1.getName();
                    // The dialog opened here is closed by uploadImage, either when the transfer
                    // completes or on its error path.
                    showProgressDialog();
                    Runnable uploadTask = new Runnable() {
                        @Override
                        public void run() {
                            // A failed upload clears the name, so no prescription names a missing image.
                            if (!uploadImage(file1,pres1))
                                pres1 = "";
                        }
                    };
                    new Thread(uploadTask).start();

                    // The preview is loaded from the crop URI rather than from the compressed
                    // copy, so it shows the full-quality image.
                    imageUrl1 = result.getUri();

                    Bitmap bitmap = null;

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUrl1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgPrescription1.setImageBitmap(bitmap);
                    imgDelete1.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                    // pres1 may still hold the picked URI; an image that was not processed is not sent.
                    pres1 = "";
                }

                imageUrl1 = result.getUri();
                Bitmap bitmap = null;

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUrl1);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        } else if (requestCode == PRESCRIPTION_2){
            Bitmap bm;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Calendar cal = Calendar.getInstance();
                    String path = Environment.getExternalStorageDirectory()
                            .toString()
                            + File.separator
                            + "Green Plus Pharmacy";
                    System.out.println("path " + path);
                    File file;
                    try {
                        file = new File(path);
                        file.mkdirs();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    // As in slot 1, a non-file URI throws here and the catch clears pres2.
                    pres2 = String.valueOf(result.getUri());
                    URI uri = new URI(pres2);
                    File f = new File(uri);
                    OutputStream outStream = null;
                    String filename = "Pres2_"+ cal.getTimeInMillis() + ".jpg";
                    File file1 = new File(path, filename);
                    outStream = new FileOutputStream(file1);

                    FileInputStream inStream = new FileInputStream(f);
                    bm = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, outStream);
                    outStream.flush();
                    outStream.close();
                    // pres2 becomes the bare file name used for both the FTP upload and Image2.
                    pres2 = file1.getName();
                    showProgressDialog();
                    Runnable uploadTask = new Runnable() {
                        @Override
                        public void run() {
                            // A failed upload clears the name, so no prescription names a missing image.
                            if (!uploadImage(file1,pres2))
                                pres2 = "";
                        }
                    };
                    new Thread(uploadTask).start();

                    imageUrl2 = result.getUri();

                    Bitmap bitmap = null;

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUrl2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgPrescription2.setImageBitmap(bitmap);
                    imgDelete2.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                    // pres2 may still hold the picked URI; an image that was not processed is not sent.
                    pres2 = "";
                }

                imageUrl2 = result.getUri();
                Bitmap bitmap = null;

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUrl2);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // Starts a separate if chain. Because the request codes differ, only one branch of the
        // whole method runs for any given result.
        if(requestCode == PRESCRIPTION_3) {
            Bitmap bm;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Calendar cal = Calendar.getInstance();
                    String path = Environment.getExternalStorageDirectory()
                            .toString()
                            + File.separator
                            + "Green Plus Pharmacy";
                    System.out.println("path " + path);
                    File file;
                    try {
                        file = new File(path);
                        file.mkdirs();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Slot 3 repeats the same steps with the "Pres3_" prefix. A non-file URI lands
                    // in the catch, which clears pres3.
                    pres3 = String.valueOf(result.getUri());
                    URI uri = new URI(pres3);
                    File f = new File(uri);
                    OutputStream outStream = null;
                    String filename = "Pres3_"+ cal.getTimeInMillis() + ".jpg";
                    File file1 = new File(path, filename);
                    outStream = new FileOutputStream(file1);

                    FileInputStream inStream = new FileInputStream(f);
                    bm = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, outStream);
                    outStream.flush();
                    outStream.close();
                    // pres3 becomes the bare file name used for both the FTP upload and Image3.
                    pres3 = file1.getName();
                    showProgressDialog();
                    Runnable uploadTask = new Runnable() {
                        @Override
                        public void run() {
                            // A failed upload clears the name, so no prescription names a missing image.
                            if (!uploadImage(file1,pres3))
                                pres3 = "";
                        }
                    };
                    new Thread(uploadTask).start();

                    imageUrl3 = result.getUri();

                    Bitmap bitmap = null;

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUrl3);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgPrescription3.setImageBitmap(bitmap);
                    imgDelete3.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                    // pres3 may still hold the picked URI; an image that was not processed is not sent.
                    pres3 = "";
                }

                imageUrl3 = result.getUri();
                Bitmap bitmap = null;

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUrl3);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        } else if(requestCode == ADDRESS_INTENT_REQUESTCODE){
            // Fills the address views from the extras returned by the address screen and takes
            // addressId from "address_id". The lines hidden by an empty fetch are made visible
            // again. If the user cancels, nothing changes.
            if(resultCode == RESULT_OK){
                txtAddress1.setVisibility(View.VISIBLE);
                txtAddress2.setVisibility(View.VISIBLE);
                txtAddress3.setVisibility(View.VISIBLE);
                txt_addressType.setVisibility(View.VISIBLE);
                txt_addressType.setText(data.getStringExtra("address_type"));
                txtCustomerName.setText(data.getStringExtra("name"));
                txtAddress1.setText(data.getStringExtra("address1")+" , "+data.getStringExtra("address2"));
                txtAddress2.setText(data.getStringExtra("City")+" , "+data.getStringExtra("State"));
                txtAddress3.setText(data.getStringExtra("Zip"));

                addressId = data.getStringExtra("address_id");
                isAddressloaded = true;
            }
        }
    }

    /**
     * Connects, logs in, switches to binary mode, changes to the prescription folder, enables
     * passive mode, then runs a blocking upload of the file. It returns false only when one of
     * these steps throws, after hiding the dialog and disconnecting; otherwise it returns true.
     * The filename argument is not used; the server name comes from the local file.
     */
    private boolean uploadImage(File file,String filename) {

        boolean flag = false;

        FTPClient client = new FTPClient();

        try {

            Log.e("Upload","Started");

            client.connect("ftp.pharmacy.example");

            Log.e("Upload","Connected");

            client.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");

            Log.e("Upload","login");

            // Binary mode sends the JPEG bytes unchanged; ASCII mode could rewrite line-ending
            // bytes inside the image.
            client.setType(FTPClient.TYPE_BINARY);

            Log.e("Upload","settype");

            client.changeDirectory("/assets/PrescriptionImg/");

            Log.e("Upload","changedirectory");

            client.setAutoNoopTimeout(15000);

            // In passive mode the client opens the data connection itself, which suits devices
            // behind NAT or mobile networks.
            client.setPassive(true);

            // upload returns only after the transfer ends. The listener callbacks run during the
            // call, on this same worker thread.
            client.upload(file, new FTPDataTransferListener() {

                public void started() {
                    Log.e("Upload","Started");
                    // Transfer started
                }

                public void transferred(int length) {

                    // Yet other length bytes has been transferred since the last time this
                    // method was called
                }

                // The dialog must be hidden on the UI thread, because this callback runs on the
                // upload thread.
                public void completed() {
                    // Transfer completed
                    Log.e("Upload","Completed");

                    System.out.println("pres_image");

                    isImageUpload = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });

                }

                public void aborted() {
                    // Transfer aborted

                }

                public void failed() {
                    Log.e("Upload","Failed");
                    // Transfer failed
                }

            });

        } catch (Exception e) {
            Log.e("", e.toString());
            System.out.println("image_exception: "+e.getMessage());

            // The dialog is hidden on this error path too, so a failed transfer does not leave the
            // screen blocked.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                }
            });


            e.printStackTrace();

            try {
                // disconnect(true) tries a polite QUIT. A failure here is only printed, and the
                // result is still false.
                client.disconnect(true);
            } catch (Exception e1) {
                e1.printStackTrace();
                System.out.println("image_excep: "+e1.getMessage());
            }

            return flag;

        }

        try {
            // A disconnect error after a successful upload is ignored and does not change the true
            // result.
            client.disconnect(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first entry, write storage, is checked. The outcome is only logged, and
                // no feature is enabled or blocked because of it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }

                break;

        }
    }

    /**
     * Binds every view field to the layout from setContentView. It must run after that call, or
     * findViewById finds nothing.
     */
    private void getIds(){

        ic_back = (ImageView)findViewById(R.id.ic_back);
        imgPrescription1 = (ImageView)findViewById(R.id.imgPrescription1);
        imgPrescription2 = (ImageView)findViewById(R.id.imgPrescription2);
        imgPrescription3 = (ImageView)findViewById(R.id.imgPrescription3);
        edtDoctorName = (EditText)findViewById(R.id.edtDoctorName);
        edtDoctorContactNo = (EditText)findViewById(R.id.edtDoctorContactNo);
        edtMobileNumber = (EditText)findViewById(R.id.edtMobileNumber);
        txtCustomerName = (TextView)findViewById(R.id.txtCustomerName);
        txt_addressType = (TextView)findViewById(R.id.txt_addressType);
        txtAddress1 = (TextView)findViewById(R.id.txtAddress1);
        txtAddress2 = (TextView)findViewById(R.id.txtAddress2);
        txtAddress3 = (TextView)findViewById(R.id.txtAddress3);
        txtChangeAddress = (TextView)findViewById(R.id.txtChangeAddress);
        btnUploadPrescription = (Button)findViewById(R.id.btnUploadPrescription);
        spStore = (Spinner)findViewById(R.id.spStore);
        imgStore = (ImageView)findViewById(R.id.imgStore);
        txtDesc = (TextView)findViewById(R.id.txtDesc);
        txtArea = (TextView)findViewById(R.id.txtArea);
        txtTime = (TextView)findViewById(R.id.txtTime);
        txtNoStores = (TextView)findViewById(R.id.txtNoStores);
        rlStores = (RelativeLayout)findViewById(R.id.rlStores);
        imgDelete1 = (ImageView)findViewById(R.id.imgDelete1);
        imgDelete2 = (ImageView)findViewById(R.id.imgDelete2);
        imgDelete3 = (ImageView)findViewById(R.id.imgDelete3);
    }

    /**
     * Opens an indeterminate, modal dialog with the custom progress layout. The transparent window
     * background lets only that layout show.
     */
    private void showProgressDialog(){
        pDialog1 = ProgressDialog.show(UploadPrescriptionActivity.this, null, null, true);
        pDialog1.setContentView(R.layout.progress_dialog);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dismisses whichever dialog pDialog1 last referenced. showProgressDialog must have run at
     * least once, or pDialog1 is null.
     */
    private void hideProgressDialog(){
        pDialog1.dismiss();
    }

    /**
     * Builds the form map and posts it, blocking, so it must run off the UI thread. Empty pres2 or
     * pres3 values are sent as "", meaning no image. Only the first line of the reply is kept in
     * mResponse. If the reply has no lines or the post throws IOException, the method returns the
     * earlier mResponse, which may still be null.
     */
    private String uploadPrescription(){
        HashMap<String, String> registerParam = new HashMap<>();
        try {
            registerParam.put("CustomerId", custId);
            registerParam.put("StoreId", storeId);
            registerParam.put("MobileNo", edtMobileNumber.getText().toString());
            registerParam.put("DoctorName", edtDoctorName.getText().toString());
            registerParam.put("DoctorMobileNo", edtDoctorContactNo.getText().toString());
            registerParam.put("DeliveryAddress", addressId);
            registerParam.put("Image1", pres1);
            registerParam.put("Image2", pres2);
            registerParam.put("Image3", pres3);

            System.out.println("upload_pres_params"+registerParam);

            HttpUtility.sendPostRequest(WebserviceUtils.UploadPrescription, registerParam);


            String[] array = HttpUtility.readMultipleLinesRespone();
            if(array.length >0){
                mResponse = array[0];
                System.out.println("prescription_response"+mResponse);
                // Each path disconnects HttpUtility before returning.
                HttpUtility.disconnect();
                return mResponse;
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("prescription_Exception: "+e.getMessage());
        }
        HttpUtility.disconnect();
        return mResponse;
    }

    /**
     * Runs uploadPrescription in the background between showing and hiding pDialog1. The value
     * from doInBackground is discarded; onPostExecute reads the mResponse field instead.
     */
    private class UploadPrescriptionAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            uploadPrescription();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String success) {
            super.onPostExecute(success);
            hideProgressDialog();
            Gson gson = new Gson();
            // A null mResponse gives a null parser, so no toast appears and the screen stays open.
            // Any StatusCode other than 200 likewise leaves the form as it is, with no message.
            addPrescriptionParser = gson.fromJson(mResponse,AddPrescriptionParser.class);
            if(addPrescriptionParser != null){
                if(addPrescriptionParser.StatusCode == 200){
                    Toast.makeText(UploadPrescriptionActivity.this, "Prescription Uploaded Successfully.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }
    }
}
