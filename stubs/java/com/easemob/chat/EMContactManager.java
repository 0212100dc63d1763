// Stand-in for the EaseMob chat SDK's EMContactManager: there is no chat server; it keeps the
// contact requests it is given (username -> reason, the latest per username).
package com.easemob.chat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	private final Map<String, String> requests = Collections
			.synchronizedMap(new LinkedHashMap<String, String>());

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void addContact(String username, String reason) throws Exception {
		requests.put(username, reason);
	}

	public Map<String, String> getContactRequests() {
		return requests;
	}
}
