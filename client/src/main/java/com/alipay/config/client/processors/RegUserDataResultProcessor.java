/*
 * Handles the server's acknowledgement of data that a publisher in this worker's cache pushed. It
 * tracks, on that publisher, the last acknowledged revision against its current revision. The
 * input is checked step by step: it needs a client ID and revision, a cached Publisher that is
 * already registered, and a matching data ID. Then an error drives a bounded retry, or the
 * revision is compared to decide whether the push is accepted, still pending, duplicate or stale.
 * Only acceptance of a disabled publisher removes it from the cache.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.Publisher;
import com.alipay.config.client.Register;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.regist.InternalRegeister;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.Registration;
import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NUserDataResultElement;

/**
*
* <pre>
*
*  处理服务端对发布者推送数据的确认结果（是否推送成功）
*
* </pre>
*
*/
public class RegUserDataResultProcessor<T extends NUserDataResultElement> implements
                                                                    ProtocolElementProcessor<T> {

	@Override
	public void process(T input, ConfigClientWorker worker) {
		
		String clientId= input.clientId;
		// Both fields are needed before any lookup; missing either one is treated as a parse
		// failure and ignored.
		if(clientId==null||input.revision==null)
		{
			ConfigClientLog.error("[PublisherUserData] Protocol error in parsing UserDataElement!");
			return;
		}
		Register register=WorkerFactory.getCacheByWorker(worker).getPublisherByClientId(clientId);
		if(register==null)
		{
			ConfigClientLog.error("[PublisherUserData] publisher is removed for ClientId="+ clientId+" serverHost="+worker.getSessionHost());
			return;
		}
		
		if(!(register instanceof Publisher))
		{
			ConfigClientLog.error("[PublisherUserData] "+ register.getClass()+"不是Publisher实例,ClientId="+ clientId);
			return;
		}
		
		InternalRegeister innerRegister=(InternalRegeister)register;
		
		// An acknowledgement that arrives before the registration result has set the registered
		// flag is dropped.
		if(!innerRegister.isRegisted())
			{
			ConfigClientLog.error("[PublisherUserData] Received result of data, publisher is not yet registered!");
			return;
			}
		
		String myDataId=innerRegister.getDataId();
		if(!input.dataId.equals(myDataId))
		{
			ConfigClientLog.error("[PublisherUserData] Data ID of received user data result does not match with the publisher! ("
                    + input.dataId + " != " + myDataId + ")");
			return;
		}
		
		NRevision receivedRevision=input.revision;
		
		// Refused data is retried only while the register count is below 3. Counts 0, 1 and 2
		// retry and count 3 stops, so there are at most three retries.
		if (input.error != null) {
            ConfigClientLog.error("[PublisherUserData] Data " + myDataId + "(rev."
                                  + receivedRevision + ") published by " + clientId
                                  + " is refused with error: " + input.error);
            if (innerRegister.getRegistCount() < 3) {
                try {
                    // Any exception in this block, for example a registration that is not a
                    // PublisherRegistration, is only logged. In that case the count and acked
                    // revision may be left unchanged.
                    Registration ration = innerRegister.getRegistration();
                    // 只有持久的发布者才重新注册
                    if (ration != null && ((PublisherRegistration) ration).getPersistency()) {
                        // Clearing the flag lets a persistent publisher go through registration
                        // again. Non-persistent publishers keep their flag and only get their
                        // count and acked revision reset.
                        innerRegister.setRegisted(false);
                    }
                    innerRegister.incRegistCount();
                    // Resetting the acked revision to the initial one means every revision after
                    // it is again treated as unacknowledged.
                    innerRegister.setAckedRevision(innerRegister.getInitRevision());
                } catch (Exception e) {
                    ConfigClientLog.error("[PublisherUserData] retry error");
                }
            } else {
                // When retries run out, the refused revision is recorded as acknowledged so later
                // results compare against it.
                innerRegister.setAckedRevision(receivedRevision);
            }
            return;
        }
		
		 // Order matters in these checks. Example with acked 3 and current 5: rev 6 is ignored as
		 // newer, rev 3 is a duplicate, rev 2 is stale, rev 5 is accepted, and rev 4 is logged as
		 // pending. Only the last two reach the update of the acked revision.
		 if (receivedRevision.isNewerThan(innerRegister.getRevision())) {
	            ConfigClientLog.error("[PublisherUserData] Data result of " + myDataId
	                                  + " has revision newer than mine. "
	                                  + "(rev." + receivedRevision + " > rev."
	                                  + innerRegister.getRevision() + ")");
	            return;
		 } else if (receivedRevision.equals(innerRegister.getAckedRevision())) {
	            ConfigClientLog.error("[PublisherUserData] Duplicate acknowledgement of data result for "
	                                  + myDataId + ".");
	            return;
	        } else if (receivedRevision.isOlderThan(innerRegister.getAckedRevision())) {
	            ConfigClientLog.error("[PublisherUserData] Data result of " + myDataId
	                                  + " has revision older than last result." + " (rev."
	                                  + receivedRevision + " <= rev." + innerRegister.getAckedRevision()
	                                  + ")");
	            return;
	        } else if (receivedRevision.equals(innerRegister.getRevision())) {
	            ConfigClientLog.info("[PublisherUserData] Data \""
	                                 + myDataId
	                                 + "\" (rev."
	                                 + innerRegister.getRevision()
	                                 + ") published by "
	                                 + innerRegister.getClientId()
	                                 + " is accepted.");
	            // A disabled publisher is removed from the cache only once its latest revision is
	            // confirmed.
	            if (!innerRegister.isEnabled()) {
	                WorkerFactory.getCacheByWorker(worker).remove(clientId);
	            }
	        } else {
	            ConfigClientLog.info("[PublisherUserData] Data \"" + myDataId
	                                 + "\" published by " + innerRegister.getClientId()
	                                 + " is still pending acception." + " (rev." + receivedRevision
	                                 + " < " + innerRegister.getRevision() + ")");
	        }

	        // Only the accepted and pending branches get here; every other branch returns first.
	        innerRegister.setAckedRevision(receivedRevision);
		 }
		}
