/*
 * Shows a VideoView that starts playing a fixed URL each time the fragment's view is created, so
 * recreating the view restarts playback from the beginning. A tap on the video shows a short
 * toast.
 */
package bms.salesemployeemiscos.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import bms.salesemployeemiscos.R;

public class AdFragment extends Fragment {

    private String VIDEO_URL = "http://media.example/pqm/pqm.mp4";
    VideoView mVideoView;

    public AdFragment()
    {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ad, container, false);

        mVideoView = (VideoView) view.findViewById(R.id.videoViewAd);
        mVideoView.setVideoPath(VIDEO_URL);
        // start() is called right after setVideoPath with no prepared listener, so playback begins
        // whenever the video becomes ready.
        mVideoView.start();

        mVideoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toast only reports the tap; it does not pause, seek or restart the video.
                Toast.makeText(getContext(),"Played",Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

}
