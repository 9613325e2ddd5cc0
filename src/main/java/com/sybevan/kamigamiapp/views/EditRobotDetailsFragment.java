/*
 * Lets the user edit a robot that is passed in as a fragment argument. Its RobotInfo is data-bound
 * to the layout, and a grid of avatar images lets the user pick one, which is written straight
 * into that RobotInfo. Saving and going back both hand the robot to the presenter. The presenter
 * then drives this fragment through the EditRobotDetailsView callbacks: show or hide a saving
 * dialog, show error dialogs, remember a new robot's id, and navigate back.
 */
package com.sybevan.kamigamiapp.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.adapters.viewHolders.RobotImageViewHolder;
import com.sybevan.kamigamiapp.adapters.viewHolders.models.SelectedImageResource;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.databinding.FragmentEditRobotDetailsBinding;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.RobotInfo;
import com.sybevan.kamigamiapp.presenters.EditRobotDetailsPresenter;
import com.sybevan.kamigamiapp.utils.base.BaseMvpFragment;
import com.sybevan.kamigamiapp.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

@FragmentWithArgs
public class EditRobotDetailsFragment extends BaseMvpFragment<EditRobotDetailsView, EditRobotDetailsPresenter> implements EditRobotDetailsView {

	/**
	 * Restored from the fragment arguments through the Parceler bundler by
	 * EditRobotDetailsFragmentBuilder; it must be set before onViewCreated reads its RobotInfo.
	 */
	@Arg(bundler = ParcelerArgsBundler.class)
	Robot robot;

	@Bind(R.id.edit_robot_details_image_list)
	RecyclerView listImages;

	private FragmentEditRobotDetailsBinding binding;
	private EasyRecyclerAdapter<SelectedImageResource> adapter;
	/**
	 * Null whenever no saving dialog is open; showSaving and hideSaving keep to this, so at most
	 * one such dialog exists.
	 */
	private ILQProgressDialog progressDialog;

	@OnClick(R.id.edit_robot_details_save)
	void clickedSave() {
		// Save and back do the same thing: both pass the current robot to the presenter's close
		// handling.
		clickedBack();
	}

	@Override
	public void clickedBack() {
		presenter.triedCloseEditDetails(robot);
	}

	@Override
	public EditRobotDetailsPresenter createPresenter() {
		// The presenter is built with the application's robot and resource managers.
		KamigamiApplication app = (KamigamiApplication) getActivity().getApplication();
		return new EditRobotDetailsPresenter(app.getRobotManager(),
											 app.getResourceManager());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		binding = DataBindingUtil.bind(view);
		final RobotInfo robotInfo = robot.getRobotInfo();
		// Without a RobotInfo the layout binding is never given data, and avatar picks only change
		// the grid's selection.
		if (robotInfo != null) {
			binding.setRobotInfo(robotInfo);
		}

		adapter = new EasyRecyclerAdapter<>(getActivity(),
											RobotImageViewHolder.class,
											new RobotImageViewHolder.RobotImageViewListener() {
												@Override
												public void selectImage(SelectedImageResource imageResource) {
													// Store image resource in robot info, when the robot has one
													if (robotInfo != null) {
														robotInfo.setImageResource(imageResource.getImageResource());
													}

													// Update list selections
													int selectedRobotIndex = 0;
													// Clears every item's flag and remembers the index
													// of the item whose resource equals the picked one;
													// for example, picking the third avatar leaves only
													// index 2 marked.
													for (int index = 0; index < adapter.getItemCount(); index++) {
														SelectedImageResource selectedImageResource = adapter.getItem(index);
														selectedImageResource.setSelected(false);
														if (selectedImageResource.getImageResource().equals(imageResource.getImageResource())) {
															selectedRobotIndex = index;
														}
													}
													if (selectedRobotIndex >= 0) {
														SelectedImageResource selectedImageResource = adapter.getItem(selectedRobotIndex);
														selectedImageResource.setSelected(true);
													}
													// A full refresh, so every cell redraws its selected
													// state.
													adapter.notifyDataSetChanged();
												}
											});
		listImages.setAdapter(adapter);
		// The column count comes from an integer resource, so it can differ between
		// configurations.
		listImages.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.edit_robot_details_num_columns)));

		List<Integer> imageResourceIds = new ArrayList<>(5);
		imageResourceIds.add(R.drawable.musubi_avatar_selector);
		imageResourceIds.add(R.drawable.inari_avatar_selector);
		imageResourceIds.add(R.drawable.goki_avatar_selector);
		imageResourceIds.add(R.drawable.ks_avatar_selector);
		imageResourceIds.add(R.drawable.ladybug_avatar_selector);
		imageResourceIds.add(R.drawable.ladybugalt_avatar_selector);
		imageResourceIds.add(R.drawable.chassis_avatar_selector);
		imageResourceIds.add(R.drawable.default_avatar_selector);

		List<SelectedImageResource> imageResources = new ArrayList<>();
		// -1 stands for "no current image", so no avatar starts selected when the robot has no
		// RobotInfo.
		int robotImageResourceId = robotInfo != null ? robotInfo.getImageResource() : -1;
		for (Integer imageResource : imageResourceIds) {
			// The Integer is unboxed here, so this is a numeric comparison with the robot's
			// current image id.
			imageResources.add(new SelectedImageResource(imageResource, imageResource == robotImageResourceId));
		}
		adapter.setItems(imageResources);

		Tracking.getDefaultTracker(getActivity()).setScreenName("profile/config");
	}

	@Override
	public void showMustNameRobot() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.error)
				.setMessage(R.string.robot_must_be_renamed)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	@Override
	public void showSaving() {
		// Calling showSaving again before hideSaving does not open a second dialog.
		if (progressDialog == null) {
			progressDialog = ILQDialogUtils.showSaving(getActivity());
		}
	}

	@Override
	public void showFailedSave() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.error)
				.setMessage(R.string.failed_save_robot)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	@Override
	public void hideSaving() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void goBack() {
		// The cast assumes the fragment is hosted by HomeActivity; the null check covers a
		// fragment that is no longer attached.
		HomeActivity activity = (HomeActivity) getActivity();
		if (activity != null) {
			activity.goBack();
		}
	}

	@Override
	public void reportNewRobot(String robotId) {
		// Stores the new robot's object id as the remembered robot id.
		Prefs.putString(RobotDetailsFragment.ROBOT_DETAILS_FRAGMENT_ROBOT_ID, robotId);
	}

	@Override
	protected void injectDependencies() {

	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_edit_robot_details;
	}
}
