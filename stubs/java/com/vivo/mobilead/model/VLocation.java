// Stand-in for the vivo ad SDK's VLocation (an ad service, not rebuilt).
package com.vivo.mobilead.model;

public class VLocation {
}
