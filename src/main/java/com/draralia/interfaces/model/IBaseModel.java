package com.draralia.interfaces.model;

import java.io.Serializable;

/**
 * {@link Serializable} Interface
 */
public interface IBaseModel extends Serializable {

}
