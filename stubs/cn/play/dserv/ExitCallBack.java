// Stand-in for China Telecom's exit screen callback.
package cn.play.dserv;

public interface ExitCallBack
{
	void exit();

	void cancel();
}
