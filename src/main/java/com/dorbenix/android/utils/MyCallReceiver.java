/*
 * Pauses the shared MusicService player when a phone call starts ringing, and resumes it when the
 * phone returns to idle only if this receiver did the pausing. It reads the state extra of each
 * phone-state broadcast and keeps its memory in MusicService's static ispause and phone_state
 * flags.
 */
package com.dorbenix.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyCallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TelephonyManager.EXTRA_STATE_RINGING",intent.getStringExtra(TelephonyManager.EXTRA_STATE));

    // Nothing happens without a player, and states other than RINGING and IDLE, such as OFFHOOK,
    // change nothing.
    if(MusicService.mPlayer!=null){
        if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING))
        {
            Log.i("TelephonyManager.EXTRA_STATE_RINGING",
                    "TelephonyManager.EXTRA_STATE_RINGING");

            // phone_state blocks repeated RINGING broadcasts from overwriting ispause.
            // MusicService clears it on play or pause, and IDLE clears it below.
            if(MusicService.phone_state==true)
            {

            }
            else
            {

                // ispause becomes true only if music was running, so a track the user had already
                // paused stays paused after the call.
                if(MusicService.mPlayer.isPlaying()==true)
                {
                    MusicService.mPlayer.pause();
                    MusicService.ispause=true;
                    Log.i("1 1 1 MusicService.ispause= true",""+MusicService.ispause);
                }
                else
                {
                    MusicService.ispause=false;
                    Log.i(" 1 1 2 MusicService.ispause= false",""+MusicService.ispause);
                }
                MusicService.phone_state=true;
            }
        }
        else if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)){

            Log.i(" 1 2",""+MusicService.ispause);
            // Clearing phone_state lets the next ringing call be handled.
            MusicService.phone_state=false;

            if(MusicService.ispause==true)
            {
                Log.i(" before",""+MusicService.ispause);
                MusicService.mPlayer.start();
                MusicService.ispause=false;
                Log.i(" after",""+MusicService.ispause);

            }
        }


    }

}
}
