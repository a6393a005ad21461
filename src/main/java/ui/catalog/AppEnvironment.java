/*
 * Holds fixed app settings as singletons: a constant name string, a debug flag, and three nested
 * holders, two empty and one exposing five enum choices fixed at class load. No field is ever
 * reassigned, so each getter returns the same value for the life of the process, while isDebug
 * builds a new BuildConfigurationImpl on every call.
 */
package ui.catalog;

import app.build.BuildConfigurationImpl;

public final class AppEnvironment {
   /**
    * The private no-op constructor makes INSTANCE the only instance, and getFruitName reads a
    * static field, so it does not depend on instance state.
    */
   public static final AppEnvironment INSTANCE = new AppEnvironment();
   private static final String fruitName;

   static {
      fruitName = "pear";
   }

   private AppEnvironment() {
   }

   public final String getFruitName() {
      return fruitName;
   }

   /** Whether this is a debug build (the build configuration's flag); the Application turns StrictMode on only then. */
   public static Boolean isDebug() {
      return new BuildConfigurationImpl().isDebug();
   }

   /**
    * Empty singleton with no members beyond INSTANCE.
    */
   public static final class ApiEnvironment {
      public static final ApiEnvironment INSTANCE = new ApiEnvironment();

      private ApiEnvironment() {
      }
   }

   public static final class AuthEnvironment {
      public static final AuthEnvironment INSTANCE = new AuthEnvironment();

      private AuthEnvironment() {
      }
   }

   public static final class ItemHolder {
      public static final ItemHolder INSTANCE = new ItemHolder();
      /**
       * These initializers fix the only values the getters can return, and there are no setters,
       * so changing a layout or style means editing these lines.
       */
      private static final AppEnvironment.ItemHolder.Layout layout = Layout.GRID;
      private static final AppEnvironment.ItemHolder.Icon icon = Icon.ICON;
      private static final AppEnvironment.ItemHolder.MediaType mediaType = MediaType.PHOTO;
      private static final AppEnvironment.ItemHolder.Badge badge = Badge.ICON_LOCK;
      private static final AppEnvironment.ItemHolder.Style style = Style.PLAIN;

      private ItemHolder() {
      }

      public final AppEnvironment.ItemHolder.Style getStyle() {
         return style;
      }

      public final AppEnvironment.ItemHolder.Layout getLayout() {
         return layout;
      }

      public final AppEnvironment.ItemHolder.Icon getIcon() {
         return icon;
      }

      public final AppEnvironment.ItemHolder.Badge getBadge() {
         return badge;
      }

      public final AppEnvironment.ItemHolder.MediaType getMediaType() {
         return mediaType;
      }

      public static enum Style {
         PLAIN,
         EXTENDED;
      }

      public static enum Layout {
         CARDS_ROTATED,
         CARDS,
         GRID;
      }

      public static enum Icon {
         ICON,
         TEXT;
      }

      public static enum Badge {
         ICON_LOCK,
         TEXT_PRO;
      }

      public static enum MediaType {
         PROGRESS,
         PHOTO;
      }
   }
}
