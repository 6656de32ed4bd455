/*
 * Bottom sheet that lets the user pick an image from the gallery, take a photo, or remove the
 * current image, and reports the result to the host activity through ImageSelectionListener. The
 * create arguments decide which extra buttons are shown. Each action first asks for its runtime
 * permission, and a granted permission result runs the same action again. Gallery and camera start
 * activities with request codes 2 and 3, and onActivityResult turns those results into listener
 * calls before it dismisses. The camera file path and the auto-start flag go into saved state so
 * they survive recreation.
 */
package com.welvilio.signl4.ui.account

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.core.content.FileProvider
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.PermissionUtils
import com.welvilio.signl4.utils.images.GlideImageLoader
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.IOException

/**
 * A simple [BottomSheetDialogFragment] subclass.
 * Use the [ImageSourceDialog.create] factory method to
 * create an instance of this fragment.
 */
class ImageSourceDialog : BottomSheetDialogFragment() {

    /**
     * Set in onAttach from the host context, which must implement the interface; attaching to any
     * other context throws.
     */
    private lateinit var listener: ImageSelectionListener
    /**
     * Makes the automatic gallery launch happen only once, even after the fragment is recreated.
     */
    private var imagePickingAutoStarted = false
    /**
     * Absolute path of the file the camera writes into; it is read back when request code 3
     * returns.
     */
    private var photoPath: String? = null
    private var canTakePicture = false
    private var canRemove = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Missing arguments leave both flags false, which hides both extra buttons and starts the
        // gallery pick automatically.
        if (arguments != null) {
            canTakePicture = arguments.getBoolean(ARGUMENT_BOOL_CAN_TAKE_PICTURE, false)
            canRemove = arguments.getBoolean(ARGUMENT_BOOL_CAN_REMOVE, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_team_header, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.dialog_team_header_gallery).setOnClickListener { pickFromGallery() }
        val takeButton = requireView().findViewById<Button>(R.id.dialog_team_header_take)
        takeButton.visibility = if (canTakePicture) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.dialog_team_header_take).setOnClickListener { takePhoto() }
        val removeButton = requireView().findViewById<Button>(R.id.dialog_team_header_remove)
        removeButton.visibility = if (canRemove) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.dialog_team_header_remove).setOnClickListener { removeImage() }

        // State is restored before the auto-start check so that a recreated dialog does not open
        // the gallery a second time.
        if (savedInstanceState != null) {
            imagePickingAutoStarted = savedInstanceState.getBoolean(EXTRA_BOOL_IMAGE_PICKING_AUTO_STARTED, false)
            photoPath = savedInstanceState.getString(EXTRA_STRING_PHOTO_PATH)
        }
        // Example: create() with its defaults gives false and false, so with no other choice on
        // screen the gallery opens at once.
        if (!canTakePicture && !canRemove && !imagePickingAutoStarted) {
            imagePickingAutoStarted = true
            pickFromGallery()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ImageSelectionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IImageSelectionListener")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_BOOL_IMAGE_PICKING_AUTO_STARTED, imagePickingAutoStarted)
        outState.putString(EXTRA_STRING_PHOTO_PATH, photoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Copied to a local val so the null and empty checks smart-cast.
        val photoPath = photoPath
        val pickedImage = if (data == null) null else data.data
        // An OK result that fits neither branch, such as a gallery result without a data URI,
        // shows the error toast. A cancelled result skips the toast.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && pickedImage != null) {
            listener.onImagePicked(pickedImage)
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && photoPath != null && photoPath.isNotEmpty()) {
            listener.onImageCaptured(photoPath)
        } else if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(context, R.string.profile_capture_image_error, Toast.LENGTH_SHORT).show()
        }
        // The dialog closes after every activity result, whether it succeeded or not.
        dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Codes 100 and 101 match the ones passed in pickFromGallery and takePhoto. A grant runs
        // that action again; a denial or any other code closes the dialog.
        if (requestCode == 100 && PermissionUtils.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, permissions, grantResults)) {
            pickFromGallery()
            // granted
        } else if (requestCode == 101 && PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA, permissions, grantResults)) {
            takePhoto()
            // granted
        } else {
            dismiss()
        }
    }

    private fun pickFromGallery() {
        // When this returns false, the method stops here. onRequestPermissionsResult calls it
        // again if code 100 is granted.
        if (!PermissionUtils.requestPermissionFromDialog(this, Manifest.permission.READ_EXTERNAL_STORAGE, 100)) {
            return
        }
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2)
    }

    private fun removeImage() {
        listener.onImageRemoved()
        dismiss()
    }

    private fun takePhoto() {
        // When this returns false, the method stops here. onRequestPermissionsResult calls it
        // again if code 101 is granted.
        if (!PermissionUtils.requestPermissionFromDialog(this, Manifest.permission.CAMERA, 101)) {
            return
        }
        val c = context
        if (c != null) {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With no app to handle image capture, the method returns and the dialog stays open.
            if (cameraIntent.resolveActivity(c.packageManager) == null) {
                return
            }

            // Create the File where the photo should go
            val photoFile = try {
                // If the file cannot be created, an error toast is shown and the dialog is
                // dismissed.
                GlideImageLoader.createImageFile(c)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Toast.makeText(c, R.string.profile_capture_image_error, Toast.LENGTH_SHORT).show()
                dismiss()
                return
            }

            // Stored before the camera launches, because the capture is read from this path and
            // not from the returned intent.
            photoPath = photoFile.absolutePath
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            val photoUri = FileProvider.getUriForFile(c,
                    "com.welvilio.signl4.fileprovider", photoFile)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(cameraIntent, 3)
        }
    }

    companion object {

        private const val ARGUMENT_BOOL_CAN_TAKE_PICTURE = "ARGUMENT_BOOL_CAN_TAKE_PICTURE"
        private const val ARGUMENT_BOOL_CAN_REMOVE = "ARGUMENT_BOOL_CAN_REMOVE"
        private const val EXTRA_BOOL_IMAGE_PICKING_AUTO_STARTED = "EXTRA_BOOL_IMAGE_PICKING_AUTO_STARTED"
        private const val EXTRA_STRING_PHOTO_PATH = "EXTRA_STRING_PHOTO_PATH"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param canTakePicture Whether to show "take picture" button or not
         * @param canRemove Whether to show "remove image" button or not
         * @return A new instance of fragment ImageSourceDialog.
         */
        @JvmStatic
        fun create(canTakePicture: Boolean = false, canRemove: Boolean = false): ImageSourceDialog {
            // The flags go into arguments so they survive recreation; onCreate reads them back.
            val fragment = ImageSourceDialog()
            val bundle = Bundle()
            bundle.putBoolean(ARGUMENT_BOOL_CAN_TAKE_PICTURE, canTakePicture)
            bundle.putBoolean(ARGUMENT_BOOL_CAN_REMOVE, canRemove)
            fragment.arguments = bundle
            return fragment
        }
    }
}
