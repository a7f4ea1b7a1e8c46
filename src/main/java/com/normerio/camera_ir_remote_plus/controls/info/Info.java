/*
 * Builds a full-screen info overlay once, on first need, and then only toggles its visibility from
 * a shared boolean flag. show and hide change the flag and call updateView, which inflates the
 * layout through createInfo the first time the flag is true and then switches the root between
 * VISIBLE and GONE. createInfo sizes every child from the single base value held in sizeOf. It
 * also wires the taps: the backdrop hides the overlay, the widget area shows a toast, and the two
 * links open URLs from string resources through ACTION_VIEW intents.
 */
package com.normerio.camera_ir_remote_plus.controls.info;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class Info extends LogObject
{
	/**
	 * Derives every overlay dimension from the one base value given to the constructor: most sizes
	 * are fractions passed to percentOfThis, while the two text sizes are fractions of their own
	 * row heights.
	 */
	private static class Sizes extends AValue
	{

		public Sizes(float value)
		{
			super(value);
		}
		
		
		public float		titleHeight()
		{
			return percentOfThis(0.12f);
		}
		public float 	titleText()
		{
			// Text fills half the title row, so a title height of 120 gives text of 60.
			return titleHeight() * 	0.5f;
		}
		
		public float		widgetContainerHeight()
		{
			return percentOfThis(0.33f);
		}
		public float 	subtitleHeight()
		{
			return percentOfThis(0.22f);
		}
		public float		subtitleTextHeight()
		{
			// Subtitle text is 0.22 of the subtitle row, so a row of 220 gives 48.4; the manual
			// link reuses this size.
			return subtitleHeight() * 0.22f;
		}
		public float 	linkTextHeight()
		{
			return percentOfThis(0.06f);
		}
		public float		iconHeight()
		{
			return percentOfThis(0.08f);		
		}
		public float		linkPadding()
		{
			return percentOfThis(0.03f);
		}
	}
	
	/**
	 * Visibility flag with default false; every visibility decision in this class reads it.
	 */
	private SharedBoolean	state 				= new SharedBoolean(R.string.shared_info_state, false);
	
	/**
	 * Stays null until the overlay is first shown; after that the same tree is kept and only its
	 * visibility changes.
	 */
	private ViewGroup 	root 				= null;
	
	public  Sizes			sizeOf				= new Sizes(S.Dimensions.MinWithoutActionBar.getValue());
	
	public Info()
	{
		super("Info");
		// If the shared flag already reads true, this builds and shows the overlay during
		// construction.
		updateView();
	}
	
	public void			show()
	{
		// Only writes the flag and refreshes when the overlay is hidden, so repeated calls do
		// nothing.
		if (!state.getValue())
		{
			state.setValue(true);
			updateView();
		}
	}
	public boolean	hide()
	{
		// Reports whether this call actually closed the overlay; stays false when it was already
		// hidden.
		boolean closed = false;
		
		if (state.getValue())
		{
			state.setValue(false);
			updateView();
			closed = true;
		}
		
		return closed;
	}
	
	public void 			updateView()
	{		
		if (state.getValue())
		{
			// Lazy build: the layout is inflated on the first visible request only.
			if (root == null)
				root = createInfo();
			
			root.setVisibility(View.VISIBLE);
		}
		else if (root != null)
		{
			// When the overlay was never shown there is nothing to hide, so no view is created
			// just to be hidden.
			root.setVisibility(View.GONE);
		}
	}
	
	private ViewGroup 	createInfo()
	{					
		// The local root shadows the field; updateView stores the returned tree.
		ViewGroup root = S.Inflater.create(R.layout.info, S.Root, LP.rFill());
		
		// Tapping the backdrop closes the overlay by clearing the shared flag.
		root.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				hide();
			}
		});
		
		LinearLayout container = Views.find(root, R.id.info_container);
		
		// The container is square, base value by base value.
		Views.modify.setWidthHeight(container, sizeOf.getValue(), sizeOf.getValue());
		
		// One listener is shared by the widget title and the widget container, so both show the
		// same warning toast.
		View.OnClickListener widgetsOnClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Toast.makeText(S.Context, F.getString(R.string.info_widget_warning), Toast.LENGTH_LONG).show();
			}
		};
		
		TextView widgetTitle = Views.find(R.id.info_widget_title);
		widgetTitle.setOnClickListener(widgetsOnClickListener);
		
		TextViews.normalize(widgetTitle);
		TextViews.setTextSize(widgetTitle, sizeOf.titleText());
		TextViews.setTextColor(widgetTitle, Color.DKGRAY);
		
		// The title row is 0.8 of the base value wide.
		Views.modify.setWidthHeight(widgetTitle, sizeOf.percentOfThis(0.8f), sizeOf.titleHeight());
		
		LinearLayout widgetsContainer = Views.find(root, R.id.info_widgets_container);
		Views.modify.setWidthHeight(widgetsContainer, sizeOf.percentOfThis(0.8f), sizeOf.widgetContainerHeight());
		
		if (widgetsContainer != null)
		{
			widgetsContainer.setOnClickListener(widgetsOnClickListener);
		}
			
		TextView widgetSubtitle = Views.find(root, R.id.info_widget_subtitle);		
		TextViews.normalize(widgetSubtitle);
		TextViews.setTextSize(widgetSubtitle, sizeOf.subtitleTextHeight());
		
		// The subtitle spans its parent's width and takes its height from the base value.
		Views.modify.setWidthHeight(widgetSubtitle, ViewGroup.LayoutParams.MATCH_PARENT, sizeOf.subtitleHeight());
		
		TextView infoLink = Views.find(root, R.id.info_manual_link);
		
		TextViews.normalize(infoLink);
		TextViews.setTextSize(infoLink, sizeOf.subtitleTextHeight());
		TextViews.setTextColor(infoLink, Color.WHITE);			
		
		Views.modify.setPadding(infoLink, sizeOf.linkPadding());
		
		// Wrap-sized LinearLayout params, centered horizontally, with a top margin of 0.03 of the
		// base value.
		LinearLayout.LayoutParams infoLinkLayoutParams = LP.lWrap();
		infoLinkLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		LP.setMarginT(infoLinkLayoutParams, sizeOf.percentOfThis(0.03f));
		
		if (infoLink != null)
		{
			infoLink.setLayoutParams(infoLinkLayoutParams);
			infoLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					// ACTION_VIEW with the parsed URL lets the system pick the app that opens it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(F.getString(R.string.info_youtube_video)));
					S.Activity.startActivity(intent);
				}
			});	
		}
			
		TextView playLink = Views.find(root, R.id.info_google_play_link);
		
		TextViews.normalize(playLink);
		
		Views.modify.setPadding(playLink, sizeOf.linkPadding());
		// The icon glyph is drawn as text in the icon font, so its text size sets the icon size.
		TextViews.setTextSize(playLink, sizeOf.iconHeight());
		TextViews.setTypeface(playLink, Typefaces.Fonts.ICONS_TTF);
		TextViews.setTextColor(playLink, Color.WHITE);	
			
		LinearLayout.LayoutParams layoutParams	= LP.lWrap();
		
		// The right margin equals the icon height, which spaces the icon from whatever follows it.
		LP.setMarginR(layoutParams, sizeOf.iconHeight());		
		
		if (playLink != null)
		{
			playLink.setLayoutParams(layoutParams);
			playLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(F.getString(R.string.google_play_link)));
					S.Activity.startActivity(intent);
				}
			});
		}
		
		return root;
	}
}
