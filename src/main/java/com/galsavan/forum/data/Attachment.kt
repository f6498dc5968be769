/*
 * One attachment of a post. The server describes it exactly as it describes an upload (aid, url,
 * size, name, ext, kind, is_image), so it is the same class as UploadData.
 */
package com.galsavan.forum.data

typealias Attachment = UploadData
