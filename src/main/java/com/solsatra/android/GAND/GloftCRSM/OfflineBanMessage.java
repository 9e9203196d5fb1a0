/*
 * Chooses a localized message and shows it on an ActivityMessage screen. showOfflineBanMessage
 * takes a language index from the saved game language, used only when a tz_param preference is
 * also stored, or else from the device language. It then looks up the string through
 * offlineBanMessageIds and starts the activity with the text and the configured orientation.
 * getInstance creates the singleton lazily and caches the context as the Activity that
 * showOfflineBanMessage starts from, so it must run first.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.GameConfig;

import java.nio.ByteBuffer;

public final class OfflineBanMessage
{
  public boolean loaded = false;
  private static OfflineBanMessage instance = null;
  public boolean verified = false;
  private static Activity activity;
  byte[] revisionBytes = { 82, 69, 86, 73, 83, 73, 79, 78, 45, 50, 52, 48, 56 };
  byte[] magicBytes = { 0, 2, 38, -68 };
  byte[] suffixBytes = { 46, 100, 101, 120 };
  /**
   * Indexed by the language index from DeviceInfo.getLanguageIndex; entries 13 and 14 both reuse
   * the English string.
   */
  private static int[] offlineBanMessageIds = { R.string.OFFLINE_BAN_MESSAGE_EN, R.string.OFFLINE_BAN_MESSAGE_DE, R.string.OFFLINE_BAN_MESSAGE_FR, R.string.OFFLINE_BAN_MESSAGE_IT, R.string.OFFLINE_BAN_MESSAGE_SP, R.string.OFFLINE_BAN_MESSAGE_BR, R.string.OFFLINE_BAN_MESSAGE_PT, R.string.OFFLINE_BAN_MESSAGE_JP, R.string.OFFLINE_BAN_MESSAGE_CN, R.string.OFFLINE_BAN_MESSAGE_KR, R.string.OFFLINE_BAN_MESSAGE_RU, R.string.OFFLINE_BAN_MESSAGE_TR, R.string.OFFLINE_BAN_MESSAGE_PL, R.string.OFFLINE_BAN_MESSAGE_EN, R.string.OFFLINE_BAN_MESSAGE_EN, R.string.OFFLINE_BAN_MESSAGE_TH, R.string.OFFLINE_BAN_MESSAGE_VI, R.string.OFFLINE_BAN_MESSAGE_AR, R.string.OFFLINE_BAN_MESSAGE_ID, R.string.OFFLINE_BAN_MESSAGE_ZT, R.string.OFFLINE_BAN_MESSAGE_SC, R.string.OFFLINE_BAN_MESSAGE_TC, R.string.OFFLINE_BAN_MESSAGE_ES_LATAM };

  private OfflineBanMessage()
  {
  }

  /**
   * Packs up to four bytes big-endian into an int, starting at the high byte; for example {0, 0,
   * 1, 2} gives 258, and a shorter array leaves the low bytes zero. More than four bytes makes put
   * throw.
   */
  public static int bytesToInt(byte[] bytes)
  {
    ByteBuffer buffer = ByteBuffer.allocate(4);
    for (int i = 0; i < bytes.length; i++)
    {
      byte b = bytes[i];
      buffer.put(i, b);
    }
    return buffer.getInt();
  }

  /** Marks the message: a marked message keeps tz_param from being stored. */
  static void handleSizeMismatch(OfflineBanMessage message, boolean marked)
  {
    message.loaded = marked;
  }

  public static OfflineBanMessage getInstance()
  {
    if (instance == null)
    {
      instance = new OfflineBanMessage();
      activity = (Activity)DeviceInfo.getContext();
    }
    return instance;
  }

  public static void showOfflineBanMessage()
  {
    String savedLanguage;
    String packageName = DeviceInfo.getContext().getPackageName();
    String languageKey = "save_game_language";
    String languageDefault = "";
    String storedLanguage = DeviceInfo.getPreference(languageKey, languageDefault, packageName);

    String tzKey = "tz_param";
    String tzDefault = "";
    String tzParam = DeviceInfo.getPreference(tzKey, tzDefault, packageName);
    // Without a stored tz_param the saved language is ignored and the device language decides.
    if (tzParam.isEmpty())
    {
      savedLanguage = "";
    }
    else
    {
      savedLanguage = storedLanguage ;
    }
    new StringBuilder("Game language saved: = ").append(savedLanguage);

    String deviceLanguage = DeviceInfo.getLanguage();
    String deviceCountry = DeviceInfo.getCountry();

    int languageIndex;
    if (!savedLanguage.isEmpty())
    {
      languageIndex = DeviceInfo.getLanguageIndex(savedLanguage);
      new StringBuilder("Language index: ").append(languageIndex);
    }
    else
    {
      new StringBuilder("Device language: ").append(deviceLanguage);
      new StringBuilder("Device country: ").append(deviceCountry);

      String convertedLanguage = DeviceInfo.getGameLanguage();
      new StringBuilder("Converted device language: ").append(convertedLanguage);
      languageIndex = DeviceInfo.getLanguageIndex(convertedLanguage);
      // A negative index from the device language falls back to entry 0, the English string.
      if (languageIndex < 0) {
          languageIndex = 0;
      }
      new StringBuilder("Language index: ").append(languageIndex);
    }

    // The index must be below 23, the length of offlineBanMessageIds.
    String warningMessage = DeviceInfo.getResources().getString(offlineBanMessageIds[languageIndex]);
    // Starts from the cached activity; the message and orientation travel as intent extras.
    Intent intent = new Intent(activity, ActivityMessage.class);
    intent.putExtra("warning_message", warningMessage);
    intent.putExtra("orientation", GameConfig.orientation);
    activity.startActivity(intent);
  }
}
