/*
 * Opens the layout's current coordinates in a maps app through a geo: URI, but only once a fix is
 * known.
 */
package com.lanrano.compass.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MapClickListener implements View.OnClickListener {
	final CompassLayout owner;
	MapClickListener(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final void onClick( View v){
		// Open the location in a maps app
		if( owner.latitude != -100000 && owner.longitude != -100000){
			Intent intent;
			Uri uri = Uri.parse("geo:" + owner.latitude + "," + owner.longitude);
			if( uri != null){
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData( uri);
				// Starting the activity only when resolveActivity finds a handler avoids
				// ActivityNotFoundException on devices that have no maps app.
				if( intent.resolveActivity(owner.getContext().getPackageManager()) != null)
					owner.getContext().startActivity(intent);
			}
		}

	}

}
