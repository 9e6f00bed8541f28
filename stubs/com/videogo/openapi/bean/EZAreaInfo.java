// Stands in for EZAreaInfo of the camera cloud SDK (com.videogo), which no registry serves: a
// region of the camera cloud.
package com.videogo.openapi.bean;

public class EZAreaInfo {
}
