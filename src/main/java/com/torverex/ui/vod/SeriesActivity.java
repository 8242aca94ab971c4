/*
 * Reuses the movies screen for series, overriding only the title, header image, background and the
 * category value it reports.
 */
package com.torverex.ui.vod;

import res.ResourceIds;

public final class SeriesActivity extends MoviesActivity {
   @Override
   protected String getScreenTitle() {
      return "S\u00c9RIES";
   }

   @Override
   protected int getHeaderImageRes() {
      return ResourceIds.seriesHeaderImage;
   }

   @Override
   protected int getBackgroundRes() {
      return ResourceIds.seriesBackground;
   }

   @Override
   public String getCategory() {
      return "S\u00c9RIES";
   }
}
