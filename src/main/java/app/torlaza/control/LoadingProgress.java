/*
 * Turns loading status codes into a percentage for a progress display. The constructor records
 * fourteen codes in a fixed order. updateProgress converts a code's position in that list to a
 * share of 100, passes it through MathUtil.atLeast together with the stored progress, and keeps
 * the result. Codes that are not in the list leave progress as it was. Once status 11 arrives,
 * every later call returns 100.
 */
package app.torlaza.control;

import java.util.ArrayList;

import util.MathUtil;

public final class LoadingProgress {
  public int progress = 0;
  public boolean finished = false;

  public final ArrayList<Integer> statusSteps = new ArrayList<>();

  public LoadingProgress() {
    statusSteps.add(LoadingStatus.StatusResourceReady.getCode());
    statusSteps.add(LoadingStatus.StatusTokenReady.getCode());
    statusSteps.add(LoadingStatus.StatusStart.getCode());
    statusSteps.add(LoadingStatus.StatusCheckingAuth.getCode());
    statusSteps.add(LoadingStatus.StatusPrepareData.getCode());
    statusSteps.add(LoadingStatus.StatusCheckingDevice.getCode());
    statusSteps.add(LoadingStatus.StatusDeviceAllocated.getCode());
    statusSteps.add(LoadingStatus.StatusGameConfigGot.getCode());
    statusSteps.add(LoadingStatus.StatusLoadingGameArchive.getCode());
    statusSteps.add(LoadingStatus.StatusDeviceReadyToConnect.getCode());
    statusSteps.add(LoadingStatus.StatusRTCConnecting.getCode());
    statusSteps.add(LoadingStatus.StatusRTCConnected.getCode());
    statusSteps.add(LoadingStatus.StatusLoadingFinished.getCode());
    statusSteps.add(LoadingStatus.StatusFirstFramedRendered.getCode());
  }

  public final int updateProgress(int status) {
    if (finished) {
      return 100;
    }
    // status 11 completes the progress at once
    if (11 == status) {
      finished = true;
      return 100;
    }
    int index = statusSteps.indexOf(status);
    if (index != -1) {
      // Each position maps to the end of its slot: with 14 steps, index 4 gives 5 * 100 / 14 = 35
      // by integer division, and the last index gives exactly 100.
      int tempProgress = (index + 1) * 100 / statusSteps.size();
      tempProgress = MathUtil.atLeast(tempProgress, progress);
      progress = tempProgress;
    }
    return progress;
  }
}
