/*
 * Runs one profile operation on its own thread: the op number that dispatch stored in pendingOp
 * picks the ProfileManager method, args supplies its parameters, and the return value goes to
 * lastResult. Clearing busy and then setting resultReady lets the next dispatch start and lets
 * takePendingOp report the finished op.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class ProfileTask extends Thread
{
  public ProfileTask(ProfileManager profile, Object[] args)
  {
    this.profile = profile;
    this.args = args;
  }

  @Override
  public final void run()
  {
    switch (ProfileManager.pendingOp)
    {
    // Unknown op numbers run nothing but still mark a result ready, leaving lastResult as it was.
    default:
      break;
    case 0:
      ProfileManager.lastResult = this.profile.createProfile((String)this.args[1]);
      break;
    case 1:
      ProfileManager.lastResult = this.profile.refreshProfile();
      break;
    case 2:
      ProfileManager.lastResult = this.profile.deleteCustomFields();
      break;
    case 3:
      ProfileManager.lastResult = this.profile.deleteProfile();
      break;
    case 4:
      ProfileManager.lastResult = this.profile.setProfile((JsonData)this.args[1], (String)this.args[2]);
      break;
    case 5:
      ProfileManager.lastResult = this.profile.mergeProfile((JsonData)this.args[1], (String)this.args[2]);
      break;
    case 6:
      ProfileManager.lastResult = this.profile.setProfileField((JsonData)this.args[1], (String)this.args[2]);
    }
    ProfileManager.busy = false;
    ProfileManager.resultReady = true;
  }

  private ProfileManager profile;
  private Object[] args;
}
