/*
 * Base class for worker runnables that share one client connection and the owning
 * ConfigClientWorker. run() calls the subclass's handle(). Subclasses can wait on and signal the
 * bell monitor, block in ensureConnected until a connection exists, and dispatch response packages
 * element by element through handleResponse.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.processors.ProcessorMananger;
import com.alipay.config.common.protocol.NProtocolElement;
import com.alipay.config.common.protocol.NProtocolPackageMulti;

public abstract class AbstractWorkerThread implements Worker {
	// used for notify the handler thread that there's input.
	private Object bell = new Object();
	protected ConfigClientConnection clientConnection;
	protected ConfigClientWorker configClientWorker;
	
	public AbstractWorkerThread(ConfigClientWorker _worker,ConfigClientConnection _connection){
		clientConnection = _connection;
		configClientWorker = _worker;
	}

	public void signal() {
		synchronized (bell) {
			bell.notifyAll();
		}
	}

	/**
	 * Returns on signal, on timeout, or spuriously, so callers must recheck their own condition
	 * after it returns.
	 */
	public void await(long timeout) throws InterruptedException {
		synchronized (bell) {
			bell.wait(timeout);
		}
	}
	
	protected void ensureConnected() throws InterruptedException {
		if(clientConnection.isConnected()){
			return;
		}else{
			// Stamps the start of the outage so connect() can tell how long reconnecting has
			// lasted. The stamp is cleared to 0 once a connect succeeds.
			clientConnection.setReConnectTime(System.currentTimeMillis());
			//disconnected
			while(!clientConnection.connect()){
				Thread.sleep(Worker.GLOBAL_RECONNECTING_DELAY);
			}
			clientConnection.setReConnectTime(0);
		}
	}
	
	public void run(){
		handle();
	}
	
	protected void handleResponse(TaskEvent event){
		// The event is marked processed before its elements run, so it stays marked even if a
		// processor throws partway through.
		event.setProcess(true);
		NProtocolPackageMulti pack = (NProtocolPackageMulti)event.getSource();
		for(NProtocolElement element : pack){
			// Each element is dispatched to the processor chosen for it and receives the owning
			// worker.
			ProcessorMananger.getProcessor(element).process(element,this.configClientWorker);
		}
	}
}
