/*
 * An abstract base that gives database entities a private integer id field.
 */
package com.belleto.designerasistant.pojo;

/**
 * 数据库实体的自增主键 id
 */
public abstract class EntityBase {

	private int id;
}
