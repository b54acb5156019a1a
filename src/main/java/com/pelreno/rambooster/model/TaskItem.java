/*
 * Empty serializable type with no fields or behavior declared here.
 */
package com.pelreno.rambooster.model;

import java.io.Serializable;

public class TaskItem implements Serializable {
}
