/*
 * Pairs a RespondHead with a body whose type parameter, named Entity, hides the package's Entity
 * class here.
 */
package com.huawei.support.mobile.common.entity;

public class ResponseUpdateEntity<Entity> {

	public RespondHead head;
	public Entity body;

}
