/*
 * Empty final class with no members, so it holds no state or behaviour.
 */
package com.obvonor.obvonor;

public final class ObvonorRoot {
}
