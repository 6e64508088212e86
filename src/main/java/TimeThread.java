// 時計
public class TimeThread extends Thread {
	private int m_iCounter;
	private int m_iTimer;
	private volatile boolean	m_bStop;

	public TimeThread(int timer) {
		m_iTimer = timer;
		m_iCounter = 0;
	}

	synchronized public int GetCounter() {
		return m_iCounter;
	}
	synchronized public void SetCounter(int c) {
		m_iCounter = c;
	}
	
	public void Stop() {
		m_bStop = true;
	}

	/**
	 * Adds one tick every m_iTimer milliseconds until Stop is called or the thread is interrupted.
	 */
	public void run() {
		while (!m_bStop) {
			try {
				Thread.sleep(m_iTimer);
			} catch (InterruptedException e) {
				return;
			}
			// One lock for the read and the write, so a reset between them is not lost.
			synchronized (this) {
				SetCounter(GetCounter() + 1);
			}
		}
	}
}
