/*
 * Groups an optional local and an optional remote index resource for one domain; each stays null
 * unless the digester saw the matching child element.
 */
package com.quavero.search.config;

public class IndexResource {
	private LocalResource localResource;
	private RemoteResource remoteResource;

	public LocalResource getLocalResource() {
		return localResource;
	}

	public void setLocalResource(LocalResource localResource) {
		this.localResource = localResource;
	}

	public RemoteResource getRemoteResource() {
		return remoteResource;
	}

	public void setRemoteResource(RemoteResource remoteResource) {
		this.remoteResource = remoteResource;
	}

}
